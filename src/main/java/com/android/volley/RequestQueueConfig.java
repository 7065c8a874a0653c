/*
 * Holds the queue settings that newRequestQueue reads: the network thread count, used once when
 * the queue is built, and the thread priority, read again on every request.
 */
package com.android.volley;

/**
 * 请求队列配置，由 {@link VolleySingleton#newRequestQueue(android.content.Context, RequestQueueConfig)} 使用。
 * 线程优先级在每次请求时读取，队列创建后修改仍然生效。
 */
public class RequestQueueConfig {

    /**
     * 网络线程数，与 Volley 默认值相同
     */
    private int threadPoolSize = 4;

    /**
     * volatile because network threads read it during performRequest while other threads may
     * change it.
     */
    private volatile ThreadPriorityEnum threadPriority = ThreadPriorityEnum.BACKGROUND;

    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    /**
     * Only takes effect if set before the config is passed to newRequestQueue, since the count is
     * read once there.
     */
    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    public ThreadPriorityEnum getThreadPriority() {
        return threadPriority;
    }

    public void setThreadPriority(ThreadPriorityEnum threadPriority) {
        this.threadPriority = threadPriority;
    }
}
