/*
 * Stand-in for the TradPlus SDK's network init base (com.tradplus.ads.base.adapter
 * .TPInitMediation): per app key, remembers a finished init and queues the callbacks that wait
 * for one in progress.
 */
package com.tradplus.ads.base.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TPInitMediation {

    public interface InitCallback {
        void onSuccess();

        void onFailed(String code, String msg);
    }

    private final Set<String> inited = new HashSet<>();
    private final Map<String, List<InitCallback>> waiting = new HashMap<>();

    public abstract void initSDK(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras,
                                 InitCallback callback);

    public abstract void suportGDPR(Context context, Map<String, Object> localExtras);

    public abstract String getNetworkVersionName();

    public abstract String getNetworkVersionCode();

    protected synchronized boolean isInited(String key) {
        return inited.contains(String.valueOf(key));
    }

    /** Queues the callback; true when an init for this key is already running. */
    protected synchronized boolean hasInit(String key, InitCallback callback) {
        String k = String.valueOf(key);
        List<InitCallback> list = waiting.get(k);
        boolean running = list != null;
        if (list == null) {
            list = new ArrayList<>();
            waiting.put(k, list);
        }
        list.add(callback);
        return running;
    }

    protected void sendResult(String key, boolean success) {
        sendResult(key, success, "", "");
    }

    protected void sendResult(String key, boolean success, String code, String msg) {
        List<InitCallback> list;
        synchronized (this) {
            String k = String.valueOf(key);
            if (success) {
                inited.add(k);
            }
            list = waiting.remove(k);
        }
        if (list == null) {
            return;
        }
        for (InitCallback callback : list) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailed(code, msg);
            }
        }
    }
}
