/*
 * Debug and error logging for the ad modules under one fixed tag, through Logger2.
 */
package ads.revenue;

import app.diagnostics.Logger2;

/**
 * 广告与收益模块的调试日志，调试日志打开时输出
 */
public class LogUtil {

    private static final String TAG = "COM-Ads";

    public static void LogDByDebug(String msg) {
        Logger2.debug(TAG, msg);
    }

    public static void LogE(String msg) {
        Logger2.error(TAG, msg);
    }
}
