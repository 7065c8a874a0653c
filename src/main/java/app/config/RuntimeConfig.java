/*
 * Holds a static on/off switch together with a log level and a label.
 */
package app.config;

import android.util.Log;

/**
 * 控制当前环境的开关状态及日志等级
 *
 */
public class RuntimeConfig {
    private static boolean enabled = false;
    /**
     * 日志等级
     *   Android 分成如下等级，数值越大越严重：
     *   Log.VERBOSE  2
     *   Log.DEBUG    3
     *   Log.INFO     4
     *   Log.WARN     5
     *   Log.ERROR    6
     *   Log.ASSERT   7
     */
    private static int level = Log.INFO;//默认INFO

    private static String label= "";

    public static boolean isEnabled(){
        return enabled;
    }

    /**
     * Switching on also lowers the level to DEBUG, so debug output passes.
     */
    public static void enable(){
        enabled = true;
        setLevel(Log.DEBUG);
    }

    public static void setLabel(String label){
        RuntimeConfig.label = label;
    }

    public static void setLevel(int level){
        RuntimeConfig.level = level;
    }

    /**
     * Switching off raises the level to ASSERT, the most severe level, leaving only assertions.
     */
    public static void disable(){
        enabled = false;
        setLevel(Log.ASSERT);
    }
}
