/*
 * Routes all project logging through one gate, isDebug. It passes when the flag cached by init is
 * set or when UserAppHelper currently reports debug mode. Because of that OR, logging works before
 * init is called and follows the app's live setting afterwards. The many overloads differ only in
 * tag and Log level, and calls without a tag use COM-Logger.
 */
package app.diagnostics;

import android.content.Context;
import android.util.Log;

import app.helper.UserAppHelper;

/**
 * @desc 项目日志工具，调试开关打开时通过 android.util.Log 输出
 **/
public class Logger2 {

    private static final String DEFAULT_TAG = "COM-Logger";

    /**
     * 初始化时读取的调试开关
     */
    private static boolean debug = false;

    /**
     * Caches the flag, then logs the cached value through the same gate, which prints it only when
     * logging is on.
     */
    public static void init(Context context) {
        debug = UserAppHelper.isDebugEnabled();
        log(DEFAULT_TAG, "init, debug = " + debug);
    }

    /**
     * 日志开关
     */
    public static boolean isDebug() {
        // Once init has cached true, logging stays on even if the live setting later turns off.
        return debug || UserAppHelper.isDebugEnabled();
    }

    /**
     * 应用是否为调试模式
     */
    public static boolean isDebugEnabled() {
        return UserAppHelper.isDebugEnabled();
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void log(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void logMessage(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void print(String msg) {
        if (isDebug()) {
            Log.i(DEFAULT_TAG, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (isDebug()) {
            Log.w(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, msg);
        }
    }

    public static boolean isShowLog() {
        return isDebug();
    }

    /**
     * This literal is the same text as DEFAULT_TAG.
     */
    public static void info(String msg) {
        info("COM-Logger", msg);
    }

    public static void error(String tag, String msg, Throwable throwable) {
        if (isDebug()) {
            Log.e(tag, msg, throwable);
        }
    }
}
