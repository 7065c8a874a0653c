/*
 * Part of the Dravivan ad SDK stand-in: what the interstitial and the rewarded video keep per
 * placement (listener, local extras, bid id, readiness) and their load and show rules. A load
 * answers on the main thread: loaded unless the SDK is not initialised or the run sets no fill. A
 * show of a ready ad answers shown; one that is not ready answers a failure.
 */
package com.dravivan.sdk.ad.utils;

import android.os.Handler;
import android.os.Looper;

import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.core.DravivanAds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlacementAds<L> {

    /** Tells a placement's listener of an answer. */
    public interface Answer<L> {
        void to(L listener);
    }

    /** Tells a placement's listener of a failure. */
    public interface Failure<L> {
        void to(L listener, Error error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, L> listeners = new HashMap<>();
    private final Map<String, Map<String, Object>> localExtras = new HashMap<>();
    private final Map<String, String> bidIds = new HashMap<>();
    private final Set<String> ready = new HashSet<>();

    public void setListener(String placementId, L listener) {
        listeners.put(placementId, listener);
    }

    public void setLocalExtra(String placementId, Map<String, Object> extra) {
        localExtras.put(placementId, extra);
    }

    public Map<String, Object> getLocalExtra(String placementId) {
        return localExtras.get(placementId);
    }

    public String getBidId(String placementId) {
        return bidIds.get(placementId);
    }

    public void load(final String placementId, String bidId, final Failure<L> failed, final Answer<L> loaded) {
        bidIds.put(placementId, bidId);
        handler.post(() -> {
            L listener = listeners.get(placementId);
            if (listener == null) {
                return;
            }
            if (!DravivanAds.isInit()) {
                failed.to(listener, new Error(2001, "sdk not initialised"));
            } else if (DravivanAds.isNoFill(placementId)) {
                failed.to(listener, new Error(2002, "no fill"));
            } else {
                ready.add(placementId);
                loaded.to(listener);
            }
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(final String placementId, final Failure<L> failed, final Answer<L> shown) {
        final boolean wasReady = ready.remove(placementId);
        handler.post(() -> {
            L listener = listeners.get(placementId);
            if (listener == null) {
                return;
            }
            if (wasReady) {
                shown.to(listener);
            } else {
                failed.to(listener, new Error(3001, "ad not ready"));
            }
        });
    }

    public void destroy(String placementId) {
        ready.remove(placementId);
        listeners.remove(placementId);
    }
}
