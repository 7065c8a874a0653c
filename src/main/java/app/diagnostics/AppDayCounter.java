/*
 * Computes user-age figures for reporting from the first-open time kept by DeviceIdHelper. The
 * calendar-day index comes from DayCounter, and the 24-hour-period index is computed here. Both
 * fall back to the launch-day count passed in while UserAppHelper has no application yet.
 */
package app.diagnostics;

import android.content.Context;

import app.helper.UserAppHelper;

/**
 * @desc 用户时长信息：从首次打开算起的第几个自然日（user_day）和第几个 24 小时（user_24h）
 **/
public class AppDayCounter {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static AppDayCounter instance;

    public static synchronized AppDayCounter getInstance() {
        if (instance == null) {
            instance = new AppDayCounter();
        }
        return instance;
    }

    /**
     * 有启动天数且应用已初始化时才采集
     */
    public boolean needCollectUserTime(int days) {
        return days > 0 && UserAppHelper.getApplication() != null;
    }

    /**
     * 第几个自然日，首次打开当天为 1；没有上下文时返回启动天数
     */
    public int getUserDay(int days) {
        Context context = UserAppHelper.getApplication();
        if (context == null) {
            return days;
        }
        return DayCounter.getInstance().getDayIndex(context);
    }

    /**
     * 第几个 24 小时，首次打开后 24 小时内为 1；没有上下文时返回启动天数
     */
    public int getUser24h(int days) {
        Context context = UserAppHelper.getApplication();
        if (context == null) {
            return days;
        }
        long firstTime = DeviceIdHelper.getInstance().getFirstOpenTime(context);
        // Integer division truncates. For example, 30 hours after first open gives 30/24 = 1, plus
        // 1, so period 2.
        return (int) ((System.currentTimeMillis() - firstTime) / DAY_MS) + 1;
    }
}
