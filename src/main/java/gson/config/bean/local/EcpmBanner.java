/*
 * Holds one price band and its show time; getEcpm returns the array itself, so callers see and can
 * change the stored values.
 */
package gson.config.bean.local;

/**
 * banner 按价格区间的展示时长：出价在 (ecpm[0], ecpm[1]] 内时展示 banShowTime 秒后刷新。
 */
public class EcpmBanner {
    private int banShowTime;
    private double[] ecpm;

    public int getBanShowTime() {
        return banShowTime;
    }

    public double[] getEcpm() {
        return ecpm;
    }
}
