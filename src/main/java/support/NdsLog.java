/*
 * Gates info logging behind a process-wide flag that starts false, so info output is off until
 * setEnabled(true) is called; warnings bypass the flag.
 */
package support;

import app.diagnostics.Logger2;

/**
 * ND 统计日志：setEnabled(false) 时 info 不输出，warn 总是输出
 */
public class NdsLog {

    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Logger2.log(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Logger2.error(tag, msg);
    }
}
