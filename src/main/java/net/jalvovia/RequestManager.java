/*
 * Holds one lazily created RequestManager; initialize and getInstance both return that same
 * instance, and initialize does not use its arguments.
 */
package net.jalvovia;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.concurrent.ExecutorService;

public class RequestManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static RequestManager instance;
    private RequestManager() {}

    public static RequestManager initialize(Context context, RequestQueue queue, ExecutorService threadPool) {
        return getInstance();
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized(RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public static synchronized void logDebug(String logTag, String message) {
    }

    public void release() {
    }

}
