/*
 * Stand-in for the Dravivan ad SDK's rewarded video (com.dravivan.sdk.ad.video.RewardedVideoAd),
 * kept per placement. A load answers on the main thread: loaded unless the run sets no fill or the
 * SDK is not initialised. A show reports showed, started, completed, rewarded, then closed; one
 * that is not ready reports a show failure.
 */
package com.dravivan.sdk.ad.video;

import android.os.Handler;
import android.os.Looper;

import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.core.DravivanAds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RewardedVideoAd {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, RewardedVideoListener> listeners = new HashMap<>();
    private static final Map<String, Map<String, Object>> localExtras = new HashMap<>();
    private static final Map<String, String> bidIds = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        listeners.put(placementId, listener);
    }

    public static void setLocalExtra(String placementId, Map<String, Object> extra) {
        localExtras.put(placementId, extra);
    }

    public static Map<String, Object> getLocalExtra(String placementId) {
        return localExtras.get(placementId);
    }

    public static String getBidId(String placementId) {
        return bidIds.get(placementId);
    }

    public static void loadAd(String placementId) {
        loadAd(placementId, null);
    }

    public static void loadAd(final String placementId, String bidId) {
        bidIds.put(placementId, bidId);
        handler.post(() -> {
            RewardedVideoListener listener = listeners.get(placementId);
            if (listener == null) {
                return;
            }
            if (!DravivanAds.isInit()) {
                listener.onRewardedVideoAdLoadFailed(placementId, new Error(2001, "sdk not initialised"));
            } else if (DravivanAds.isNoFill(placementId)) {
                listener.onRewardedVideoAdLoadFailed(placementId, new Error(2002, "no fill"));
            } else {
                ready.add(placementId);
                listener.onRewardedVideoAdLoadSuccess(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void showAd(final String placementId) {
        final boolean wasReady = ready.remove(placementId);
        handler.post(() -> {
            RewardedVideoListener listener = listeners.get(placementId);
            if (listener == null) {
                return;
            }
            if (!wasReady) {
                listener.onRewardedVideoAdShowFailed(placementId, new Error(3001, "ad not ready"));
                return;
            }
            listener.onRewardedVideoAdShowed(placementId);
            listener.onRewardedVideoAdStarted(placementId);
            listener.onRewardedVideoAdCompleted(placementId);
            listener.onRewardedVideoAdRewarded(placementId);
            listener.onRewardedVideoAdClosed(placementId);
        });
    }

    public static void destroy(String placementId) {
        ready.remove(placementId);
        listeners.remove(placementId);
    }
}
