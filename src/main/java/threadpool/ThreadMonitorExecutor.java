/*
 * Thread pool that records timing data for tasks while WorkMonitor.threadMonitorEnabled is set.
 * beforeExecute creates the list if needed and stamps the start time and task name in
 * thread-locals. afterExecute turns these into a ThreadInfoBean, adds it to the list and clears
 * the thread-locals. reset drops the list, so the next monitored task starts a fresh one. shutdown
 * and terminated are overridden with empty bodies.
 */
package threadpool;

import com.common.common.workmanager.monitor.ThreadInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import workmonitor.WorkMonitor;

/**
 * Records one timing entry per finished task while WorkMonitor.threadMonitorEnabled is set. The
 * start time and name are kept per worker thread, so overlapping tasks keep their own values.
 */
public class ThreadMonitorExecutor extends ThreadPoolExecutor {
    /**
     * Null until the first monitored task starts and again after reset, so getThreadInfoList can
     * return null and its callers check for that.
     */
    private ArrayList<ThreadInfoBean> threadInfoList;
    private final ThreadLocal<Long> taskStartTimes = new ThreadLocal<>();
    private final ThreadLocal<String> taskNames = new ThreadLocal<>();


    public ThreadMonitorExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    /**
     * Locks the list object read into a local, then rechecks the field, because another reset may
     * have cleared and nulled it in the meantime.
     */
    public void reset() {
        ArrayList<ThreadInfoBean> list = threadInfoList;
        if (null != list) {
            synchronized (list) {
                if (null != threadInfoList) {
                    threadInfoList.clear();
                    threadInfoList = null;
                }
            }
        }
    }

    public List<ThreadInfoBean> getThreadInfoList() {
        return threadInfoList;
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (WorkMonitor.threadMonitorEnabled) {
            Long begin = taskStartTimes.get();
            ArrayList<ThreadInfoBean> list = threadInfoList;
            // Skips tasks that had no start stamp because monitoring was off when they began, and
            // tasks whose list was dropped by a reset while they ran.
            if (begin != null && begin != 0 && null != list) {
                synchronized (list) {
                    // The recorded start is the finish time measured from
                    // WorkMonitor.appStartTime; usedTime is the run length, e.g. begin 1,000 and
                    // now 1,250 gives 250 ms.
                    long start = System.currentTimeMillis() - WorkMonitor.appStartTime;
                    long usedTime = System.currentTimeMillis() - begin;
                    ThreadInfoBean bean = new ThreadInfoBean(taskNames.get(), start, usedTime);
                    if (null != threadInfoList) {
                        threadInfoList.add(bean);
                    }
                }
            }
            // Cleared so the next task on this pooled thread cannot pick up stale values.
            taskStartTimes.remove();
            taskNames.remove();
        }
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        if (WorkMonitor.threadMonitorEnabled) {
            if (null == threadInfoList) {
                threadInfoList = new ArrayList<>();
            }
            taskStartTimes.set(System.currentTimeMillis());
            // Named tasks are recorded under their prefixed name; any other Runnable falls back to
            // its toString.
            if (r instanceof AdPurchaseChecker) {
                AdPurchaseChecker namedTask = (AdPurchaseChecker) r;
                taskNames.set(namedTask.name);
            } else {
                taskNames.set(r.toString());
            }
        }
    }

    /**
     * Empty override, so calling shutdown on this pool does not stop it.
     */
    @Deprecated
    @Override
    public void shutdown() {

    }

    @Deprecated
    @Override
    public void terminated() {

    }

}
