/*
 * Named thread priorities for Volley network threads, each mapped to an android.os.Process value
 * that InterceptNetwork applies before every request.
 */
package com.android.volley;

import android.os.Process;

/**
 * 请求队列网络线程的优先级
 */
public enum ThreadPriorityEnum {

    /**
     * Volley 默认的后台优先级
     */
    BACKGROUND(Process.THREAD_PRIORITY_BACKGROUND),

    /**
     * 比后台优先级略高
     */
    SLIGHT_HIGH(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);

    private final int priority;

    ThreadPriorityEnum(int priority) {
        this.priority = priority;
    }

    /**
     * @return android.os.Process 线程优先级
     */
    public int getPriority() {
        return priority;
    }
}
