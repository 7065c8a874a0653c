/*
 * Debug logging for the in-house API ads, through Logger2 with a tag chosen by the caller.
 */
package ads.util;

import app.diagnostics.Logger2;

/**
 * 自有 API 广告的调试日志。
 */
public class AdsLog {

    public static void LogD(String tag, String msg) {
        Logger2.debug(tag, msg);
    }
}
