/*
 * Keeps one TradPlus load listener and one show listener per placement id in a shared instance.
 * SDK callbacks that carry only a placement id can then find the adapter's listeners, which are
 * registered, looked up and finally removed by that id.
 */
package com.tradplus.ads.dravivan;

import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dravivan 的插屏与激励视频按广告位静态回调：按广告位保存 TradPlus 的加载与展示监听，SDK 回调时取出
 */
public class InterstitialCallbackRouter {

    private static final InterstitialCallbackRouter instance = new InterstitialCallbackRouter();

    private final Map<String, TPLoadAdapterListener> loadListeners = new ConcurrentHashMap<>();
    private final Map<String, TPShowAdapterListener> showListeners = new ConcurrentHashMap<>();

    public static InterstitialCallbackRouter getInstance() {
        return instance;
    }

    public void addListener(String placementId, TPLoadAdapterListener listener) {
        // ConcurrentHashMap rejects null keys and values, so null input is ignored instead of
        // thrown; a second listener for the same id replaces the first.
        if (placementId != null && listener != null) {
            loadListeners.put(placementId, listener);
        }
    }

    public void addShowListener(String placementId, TPShowAdapterListener listener) {
        if (placementId != null && listener != null) {
            showListeners.put(placementId, listener);
        }
    }

    public TPLoadAdapterListener getListener(String placementId) {
        // The lookup is guarded as well, since get with a null key would throw.
        return placementId == null ? null : loadListeners.get(placementId);
    }

    public TPShowAdapterListener getShowListener(String placementId) {
        return placementId == null ? null : showListeners.get(placementId);
    }

    public void removeListeners(String placementId) {
        if (placementId != null) {
            loadListeners.remove(placementId);
            showListeners.remove(placementId);
        }
    }
}
