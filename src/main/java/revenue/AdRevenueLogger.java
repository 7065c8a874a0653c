/*
 * Keeps a running in-memory total of ad revenue in the single instance and logs each amount with
 * the new total through the debug logger; the total starts again at zero in each new process.
 */
package revenue;

import ads.revenue.LogUtil;

/**
 * 广告收益日志：记下每笔收益与累计值（调试日志）。
 */
public class AdRevenueLogger {

    private static volatile AdRevenueLogger instance;
    private double mTotal;

    public static AdRevenueLogger getInstance() {
        if (instance == null) {
            synchronized (AdRevenueLogger.class) {
                if (instance == null) {
                    instance = new AdRevenueLogger();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent additions to mTotal are not lost.
     */
    public synchronized void logRevenue(double revenue) {
        mTotal += revenue;
        LogUtil.LogDByDebug("ad revenue " + revenue + " total " + mTotal);
    }
}
