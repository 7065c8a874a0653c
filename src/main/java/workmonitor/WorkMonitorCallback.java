/*
 * WorkMonitor calls onThreadInfo for sampled reports and calls onLog only in debug mode.
 */
package workmonitor;

import java.util.HashMap;

/**
 * Receives what the thread monitor reports: timing and exception maps, and its log lines.
 */
public interface WorkMonitorCallback {

    void onThreadInfo(HashMap<String, Object> hashMap);

    void onLog(String TAG, String text);
}
