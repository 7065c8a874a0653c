/*
 * Lazily builds two monitored pools and routes AdPurchaseChecker tasks to them. The CPU pool has a
 * bounded queue and sends its overflow to the cached pool. The cached pool uses a hand-off queue
 * and runs its overflow on the submitting thread. reportThreadInfo merges both pools' timing lists
 * and sends them to WorkMonitor with the slowest task and a task count. Pool getters and submit
 * methods synchronize on the manager, so each pool is created at most once.
 */
package threadpool;

import androidx.annotation.NonNull;

import com.common.common.workmanager.monitor.ThreadInfoBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import workmonitor.WorkMonitor;

public class ThreadPoolManager {
    private ThreadMonitorExecutor cpuExecutor;
    private ThreadMonitorExecutor cachedExecutor;
    private static volatile ThreadPoolManager instance;

    /**
     * Double-checked locking on the volatile field, using ThreadPoolHelper.class as the lock.
     */
    public static ThreadPoolManager getInstance() {
        if (null == instance) {
            synchronized (ThreadPoolHelper.class) {
                if (null == instance) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void resetAll() {
        if (null != cachedExecutor) cachedExecutor.reset();
        if (null != cpuExecutor) cpuExecutor.reset();
    }

    /**
     * Any Exception during gathering or serializing is printed and swallowed, so none reaches the
     * caller.
     */
    public void reportThreadInfo() {
        try {
            List<ThreadInfoBean> jsonList = new ArrayList<>();
            if (null != cachedExecutor && null != cachedExecutor.getThreadInfoList()) {
                jsonList.addAll(cachedExecutor.getThreadInfoList());
            }
            if (null != cpuExecutor && null != cpuExecutor.getThreadInfoList()) {
                jsonList.addAll(cpuExecutor.getThreadInfoList());
            }
            // The same merged list is passed twice: as a JSON string for thread_info and as
            // objects for computing the maximum.
            WorkMonitor.reportMap(buildThreadStats(new Gson().toJson(jsonList), jsonList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private HashMap<String, Object> buildThreadStats(String jsonList, List<ThreadInfoBean> threadInfoList) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("thread_info", jsonList);
        int count = 0;
        // With an empty list the maximum fields are left out, so only thread_info and count are
        // sent.
        if (!threadInfoList.isEmpty()) {
            long maxTime = threadInfoList.get(0).rt;
            String maxName = threadInfoList.get(0).nm;
            for (ThreadInfoBean bean : threadInfoList) {
                // A strict greater-than keeps the first of equally slow tasks, e.g. run times 40,
                // 90, 90 report the first 90's name.
                if (bean.rt > maxTime) {
                    maxTime = bean.rt;
                    maxName = bean.nm;
                }
            }
            map.put("max_runnable_time", maxTime);
            map.put("max_runnable_name", maxName);
        }
        if (null != cachedExecutor) {
            // Sums completed and currently running tasks per pool, e.g. 10 completed and 2 active
            // in each pool gives 24.
            count += cachedExecutor.getCompletedTaskCount() + cachedExecutor.getActiveCount();
        }
        if (null != cpuExecutor) {
            count += cpuExecutor.getCompletedTaskCount() + cpuExecutor.getActiveCount();
        }
        map.put("count", count);
        return map;
    }

    public synchronized void executeCached(@NonNull AdPurchaseChecker runnable) {
        ThreadMonitorExecutor executor = getCachedExecutor();
        executor.execute(runnable);
    }

    public synchronized void executeOnCpuPool(@NonNull AdPurchaseChecker runnable) {
        ThreadMonitorExecutor executor = getCpuExecutor();
        executor.execute(runnable);
    }

    public synchronized ThreadMonitorExecutor getCpuExecutor() {
        if (null == cpuExecutor) {
            // Core size equals the processor count; threads grow toward 64 only once the 20-slot
            // queue is full, and idle extra threads end after 30 seconds.
            int CORE_IO_COUNT = Runtime.getRuntime().availableProcessors();
            cpuExecutor = new ThreadMonitorExecutor(CORE_IO_COUNT, 64, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<>(20), new NamedThreadFactory(), new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // Reached only when all 64 threads are busy and the 20 queue slots are taken.
                    if (!executor.isShutdown()) {
                        // overflow goes to the cached pool
                        getCachedExecutor().execute(r);
                    }
                }
            });
        }
        return cpuExecutor;
    }

    public synchronized ThreadMonitorExecutor getCachedExecutor() {
        if (null == cachedExecutor) {
            // Core size 0 with a SynchronousQueue: each submit needs an idle thread or a new one,
            // up to 400, and idle threads end after 30 milliseconds.
            cachedExecutor = new ThreadMonitorExecutor(0, 400, 30, TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>(), new NamedThreadFactory(), new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    if (!executor.isShutdown()) {
                        // a hand-off queue holds no task to drop, so run it on the calling thread
                        r.run();
                        // Logged only after the task has already run on the caller's thread, and
                        // only for named tasks.
                        if (r instanceof AdPurchaseChecker) {
                            AdPurchaseChecker runnable = (AdPurchaseChecker) r;
                            WorkMonitor.logDebug("rejectedExecution----name:" + runnable.name);
                        }
                    }
                }
            });
        }
        return cachedExecutor;
    }
}
