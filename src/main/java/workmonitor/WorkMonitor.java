/*
 * Holds only static state. dispatchCallback sets the callback, the debug flag and the sampling
 * decision, and reportMap and logDebug read them. The two public flags carry that decision to
 * other code.
 */
package workmonitor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

import threadpool.ThreadPoolHelper;

/**
 * State of the thread monitor behind the threadpool pools. dispatchCallback decides once, by the
 * online sampling ratio (a fraction such as "0.05"; missing or unreadable means 0), whether this
 * run reports. A sampled run records task timings and uncaught thread exceptions; the timings are
 * reported once, REPORT_DELAY_MS after dispatchCallback, and recording then stops. Exceptions are
 * reported for the whole run. Reports and log lines go to the callback.
 */
public class WorkMonitor {
    private static final String TAG = "COM-WorkMonitor";
    private static final long REPORT_DELAY_MS = 60 * 1000L;

    public static volatile boolean threadMonitorEnabled = false;
    /**
     * Stays true until dispatchCallback samples this run in, so reportMap sends nothing before
     * then.
     */
    public static volatile boolean reportDisabled = true;
    public static volatile long appStartTime = 0;

    private static volatile WorkMonitorCallback callback;
    private static volatile boolean debug;

    /**
     * @param debug         log lines go to the callback only when true
     * @param samplingRatio the share of runs that report, e.g. "0.05"
     */
    public static void dispatchCallback(boolean debug, String samplingRatio, WorkMonitorCallback callback) {
        WorkMonitor.debug = debug;
        // Callback and debug are stored first, so the bad-ratio log below can already reach the
        // callback.
        WorkMonitor.callback = callback;
        appStartTime = System.currentTimeMillis();
        double ratio = 0;
        if (!TextUtils.isEmpty(samplingRatio)) {
            try {
                ratio = Double.parseDouble(samplingRatio.trim());
            } catch (NumberFormatException e) {
                logDebug("bad sampling ratio: " + samplingRatio);
            }
        }
        // Math.random returns a value in [0, 1): a ratio of 0.05 passes about 5 runs in 100, a
        // ratio of 0 or less never passes, and 1 or more always does.
        boolean sampled = Math.random() < ratio;
        reportDisabled = !sampled;
        threadMonitorEnabled = sampled;
        logDebug("sampling ratio " + ratio + ", monitor " + sampled);
        if (sampled) {
            // The report and stop run on the main thread REPORT_DELAY_MS later, whichever thread
            // called dispatchCallback.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolHelper.reportThreadInfoIfEnabled();
                    ThreadPoolHelper.stopMonitoring();
                }
            }, REPORT_DELAY_MS);
        }
    }

    public static void reportMap(HashMap<String, Object> map) {
        // The volatile field is read once, so the null check and the call use the same callback.
        WorkMonitorCallback cb = callback;
        if (cb != null && !reportDisabled) {
            logDebug("report: " + map);
            cb.onThreadInfo(map);
        }
    }

    public static void logDebug(String text) {
        WorkMonitorCallback cb = callback;
        if (cb != null && debug) {
            cb.onLog(TAG, text);
        }
    }
}
