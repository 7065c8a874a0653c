/*
 * Watches connectivity for ad requests. Callers register tasks under a key. While tasks are
 * waiting, a main-thread check runs every 10 seconds; once a network is present, it takes every
 * pending task, clears the list and runs each task once. The chain stops after that and restarts
 * only when addTimeTask is called again.
 */
package ads.revenue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import app.helper.UserAppHelper;

/**
 * 网络状态：无网络时停止广告请求；登记的任务在网络恢复时执行一次。
 */
public class NetworkMonitor {

    private static final long CHECK_INTERVAL = 10000;
    private static volatile NetworkMonitor instance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, TimeTaskListener> mTasks = new LinkedHashMap<>();
    /**
     * True while a check is scheduled; it keeps a second check chain from starting.
     */
    private boolean mChecking;

    public interface TimeTaskListener {
        void taskTimeDown();
    }

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    /** 当前有网络连接 */
    public boolean getNetStatus() {
        ConnectivityManager cm = (ConnectivityManager) UserAppHelper.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service or no active network counts as offline.
        return info != null && info.isConnected();
    }

    public boolean isStopRequestWithNoNet() {
        return !getNetStatus();
    }

    /**
     * 登记任务（同一个 key 只留最后一个）；网络恢复时执行一次。有网络时直接等下次检查。
     */
    public synchronized void addTimeTask(String key, TimeTaskListener listener) {
        mTasks.put(key, listener);
        // Even with a network present, the tasks run at the first check, 10 seconds later, never
        // right away.
        if (!mChecking) {
            mChecking = true;
            mHandler.postDelayed(this::check, CHECK_INTERVAL);
        }
    }

    private void check() {
        Map<String, TimeTaskListener> due;
        synchronized (this) {
            if (!getNetStatus()) {
                mHandler.postDelayed(this::check, CHECK_INTERVAL);
                return;
            }
            // The snapshot is taken and the list cleared under the lock, but the tasks run outside
            // it. A task can then call addTimeTask again without deadlock, and that task joins a
            // new cycle instead of this batch.
            due = new LinkedHashMap<>(mTasks);
            mTasks.clear();
            mChecking = false;
        }
        for (TimeTaskListener listener : due.values()) {
            listener.taskTimeDown();
        }
    }
}
