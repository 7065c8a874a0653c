/*
 * Stand-in for the Dravivan ad SDK's rewarded video (com.dravivan.sdk.ad.video.RewardedVideoAd),
 * kept per placement. A load answers on the main thread: loaded unless the run sets no fill or the
 * SDK is not initialised. A show reports showed, started, completed, rewarded, then closed; one
 * that is not ready reports a show failure.
 */
package com.dravivan.sdk.ad.video;

import com.dravivan.sdk.ad.utils.PlacementAds;

import java.util.Map;

public class RewardedVideoAd {

    private static final PlacementAds<RewardedVideoListener> ads = new PlacementAds<>();

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        ads.setListener(placementId, listener);
    }

    public static void setLocalExtra(String placementId, Map<String, Object> extra) {
        ads.setLocalExtra(placementId, extra);
    }

    public static Map<String, Object> getLocalExtra(String placementId) {
        return ads.getLocalExtra(placementId);
    }

    public static String getBidId(String placementId) {
        return ads.getBidId(placementId);
    }

    public static void loadAd(String placementId) {
        loadAd(placementId, null);
    }

    public static void loadAd(String placementId, String bidId) {
        ads.load(placementId, bidId, (listener, error) -> listener.onRewardedVideoAdLoadFailed(placementId, error),
                listener -> listener.onRewardedVideoAdLoadSuccess(placementId));
    }

    public static boolean isReady(String placementId) {
        return ads.isReady(placementId);
    }

    public static void showAd(String placementId) {
        ads.show(placementId, (listener, error) -> listener.onRewardedVideoAdShowFailed(placementId, error), listener -> {
            listener.onRewardedVideoAdShowed(placementId);
            listener.onRewardedVideoAdStarted(placementId);
            listener.onRewardedVideoAdCompleted(placementId);
            listener.onRewardedVideoAdRewarded(placementId);
            listener.onRewardedVideoAdClosed(placementId);
        });
    }

    public static void destroy(String placementId) {
        ads.destroy(placementId);
    }
}
