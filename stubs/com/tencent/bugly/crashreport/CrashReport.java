// Stand-in for Tencent Bugly (CrashReport): keeps its settings and every caught exception it is
// given, with the extras the app's crash callback adds to it.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {

    /** The app's callback: Bugly asks it for extra data to send with each report. */
    public static class CrashHandleCallback {
        public static final int CRASHTYPE_JAVA_CRASH = 0;
        public static final int CRASHTYPE_JAVA_CATCH = 1;

        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        private String appChannel;
        private String deviceModel;
        private String deviceId;
        private boolean catchAnrTrace;
        private boolean recordAnrMainStack;
        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }

        public void setDeviceModel(String model) {
            deviceModel = model;
        }

        public void setDeviceID(String id) {
            deviceId = id;
        }

        public void setEnableCatchAnrTrace(boolean enable) {
            catchAnrTrace = enable;
        }

        public void setEnableRecordAnrMainStack(boolean enable) {
            recordAnrMainStack = enable;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            crashHandleCallback = callback;
        }
    }

    /** One report as Bugly received it. */
    public static final class Report {
        public final Throwable throwable;
        public final Map<String, String> extras;

        Report(Throwable throwable, Map<String, String> extras) {
            this.throwable = throwable;
            this.extras = extras;
        }
    }

    private static String appId;
    private static UserStrategy strategy;
    private static String userId;
    private static final List<Report> reports = new ArrayList<>();

    public static synchronized void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
        // Only stores the id and strategy; the real Bugly also installs a handler for uncaught
        // Java crashes, which this stub never catches or reports.
        appId = id;
        strategy = userStrategy;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static void setAllThreadStackEnable(Context context, boolean crash, boolean anr) {
    }

    /** Before initCrashReport the exception is dropped, as Bugly does. */
    public static void postCatchedException(Throwable throwable) {
        UserStrategy current;
        synchronized (CrashReport.class) {
            if (appId == null) {
                return;
            }
            current = strategy;
        }
        // The report is only kept for getReports; the real Bugly sends it, with these extras, to
        // its server.
        Map<String, String> extras = null;
        if (current != null && current.crashHandleCallback != null) {
            extras = current.crashHandleCallback.onCrashHandleStart(CrashHandleCallback.CRASHTYPE_JAVA_CATCH,
                    throwable.getClass().getName(), String.valueOf(throwable.getMessage()), android.util.Log.getStackTraceString(throwable));
        }
        synchronized (CrashReport.class) {
            reports.add(new Report(throwable, extras == null ? new HashMap<>() : new HashMap<>(extras)));
        }
    }

    // What Bugly was given, for a run to read.

    public static synchronized List<Report> getReports() {
        return new ArrayList<>(reports);
    }
}
