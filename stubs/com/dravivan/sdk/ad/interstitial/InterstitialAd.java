/*
 * Stand-in for the Dravivan ad SDK's interstitial (com.dravivan.sdk.ad.interstitial.InterstitialAd),
 * kept per placement. A load answers on the main thread: loaded unless the run sets no fill or the
 * SDK is not initialised. A show reports displayed, then closed; one that is not ready reports a
 * display failure.
 */
package com.dravivan.sdk.ad.interstitial;

import com.dravivan.sdk.ad.utils.PlacementAds;

import java.util.Map;

public class InterstitialAd {

    private static final PlacementAds<InterstitialAdListener> ads = new PlacementAds<>();

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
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
        ads.load(placementId, bidId, (listener, error) -> listener.onAdLoadFailed(placementId, error),
                listener -> listener.onAdLoadSuccess(placementId));
    }

    public static boolean isReady(String placementId) {
        return ads.isReady(placementId);
    }

    public static void showAd(String placementId) {
        ads.show(placementId, (listener, error) -> listener.onAdDisplayFailed(placementId, error), listener -> {
            listener.onAdDisplayed(placementId);
            listener.onAdClosed(placementId);
        });
    }

    public static void destroy(String placementId) {
        ads.destroy(placementId);
    }
}
