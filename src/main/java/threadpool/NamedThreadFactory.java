/*
 * ThreadFactory that names each thread and attaches a handler for uncaught exceptions. The handler
 * reports the message to WorkMonitor unless reporting is disabled, then prints the stack trace.
 * With a null or empty name, threads are numbered "cmwm-0", "cmwm-1" and so on; otherwise every
 * thread gets the given name.
 */
package threadpool;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import workmonitor.WorkMonitor;

public class NamedThreadFactory implements ThreadFactory {

    private AtomicInteger threadCounter;
    private String threadName;
    private Thread.UncaughtExceptionHandler exceptionHandler = (this::handleUncaughtException);

    public NamedThreadFactory(String threadName) {
        // The counter exists only when no name is given; its presence is what later switches
        // newThread to numbered names.
        if (TextUtils.isEmpty(threadName)) threadCounter = new AtomicInteger(0);
        this.threadName = threadName;
    }

    public NamedThreadFactory() {
        this(null);
    }

    private void handleUncaughtException(Thread t, Throwable e) {
        if (!WorkMonitor.reportDisabled) {
            HashMap<String, Object> map = new HashMap<>(1);
            map.put("exception", threadName + " catch exception: " + e.getMessage());
            WorkMonitor.reportMap(map);
        }
        e.printStackTrace();
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        if (null != threadCounter) threadName = "cmwm-" + threadCounter.getAndIncrement();
        // A stack size of 0 lets the VM use its default.
        Thread t = new Thread(null, r, threadName, 0);
        t.setUncaughtExceptionHandler(exceptionHandler);
        return t;
    }
}
