/*
 * Tracks the app's live activities in order, plus a count of started ones, by listening to
 * Application lifecycle callbacks. An activity moves to the end of the list when it is created or
 * resumed and leaves the list when destroyed, so the last entry is the one most recently resumed.
 * All state is guarded by the instance lock.
 */
package app.diagnostics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 记录应用的 Activity 栈（第一次 forApp 时向 Application 注册生命周期回调）
 **/
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static ActivityTracker instance;

    private final List<Activity> activities = new ArrayList<>();

    /**
     * 处于 started 状态的 Activity 数量
     */
    private int startedCount = 0;

    /**
     * Only the first call registers the callbacks, and later calls ignore their argument. If the
     * first call passes null, this instance never tracks anything.
     */
    public static synchronized ActivityTracker forApp(Application application) {
        if (instance == null) {
            instance = new ActivityTracker();
            if (application != null) {
                application.registerActivityLifecycleCallbacks(instance);
            }
        }
        return instance;
    }

    /**
     * 栈中的 Activity，栈底在前
     */
    public synchronized List<Activity> getActivityList() {
        // Returns a copy so callers can iterate without holding the lock while callbacks change
        // the list.
        return new ArrayList<>(activities);
    }

    /**
     * 栈顶 Activity，没有时返回 null
     */
    public synchronized Activity getTop() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 是否有 Activity 处于前台运行
     */
    public synchronized boolean isRunning() {
        return startedCount > 0;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing before adding keeps each activity in the list only once and moves it to the
        // top.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // The guard stops the count from going negative when a stop arrives for an activity that
        // started before the callbacks were registered.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
