/*
 * Static entry points that forward to the ThreadPoolManager singleton or to WorkMonitor, plus a
 * factory for single-thread scheduled executors with named threads. stopMonitoring clears the
 * WorkMonitor flag before the pools' timing lists are dropped.
 */
package threadpool;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import workmonitor.WorkMonitor;
import workmonitor.WorkMonitorCallback;

public class ThreadPoolHelper {

    public static void stopMonitoring() {
        WorkMonitor.threadMonitorEnabled = false;
        // The flag is cleared first, so executors stop recording before resetAll discards their
        // lists.
        ThreadPoolManager.getInstance().resetAll();
    }

    public static ThreadMonitorExecutor getCachedExecutor() {
        return ThreadPoolManager.getInstance().getCachedExecutor();
    }

    /**
     * Does nothing once monitoring is off, for example after stopMonitoring.
     */
    public static void reportThreadInfoIfEnabled() {
        if (WorkMonitor.threadMonitorEnabled) {
            ThreadPoolManager.getInstance().reportThreadInfo();
        }
    }

    public static void dispatchCallback(boolean activityNeed, String name, WorkMonitorCallback callback) {
        WorkMonitor.dispatchCallback(activityNeed, name, callback);
    }

    /**
     * Each call builds a new executor that the caller owns; a null or empty name gives numbered
     * "cmwm-" threads.
     */
    public static ScheduledExecutorService newNamedScheduledExecutor(String threadName) {
        return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(threadName));
    }

    public static void executeCached(@NonNull AdPurchaseChecker runnable) {
        ThreadPoolManager.getInstance().executeCached(runnable);
    }

    public static void executeOnCpuPool(@NonNull AdPurchaseChecker runnable) {
        ThreadPoolManager.getInstance().executeOnCpuPool(runnable);
    }

}
