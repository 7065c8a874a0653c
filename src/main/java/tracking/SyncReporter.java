/*
 * Times a named sync task with the shared PerformanceTimer: begin marks the start, and finish
 * stops and reports under that name, so each begin must be paired with a finish of the same name.
 */
package tracking;

import app.diagnostics.PerformanceTimer;

/**
 * 同步任务耗时上报：begin 记录开始时间，finish 上报本次同步耗时（dbt_performance）
 */
public class SyncReporter {

    /**
     * 在线参数同步
     */
    public static final String ONLINE_CONFIG = "dbt_online_config_sync";

    public static void begin(String name) {
        PerformanceTimer.getInstance().markStart(name);
    }

    public static void finish(String name) {
        PerformanceTimer.getInstance().stopAndReport(name);
    }
}
