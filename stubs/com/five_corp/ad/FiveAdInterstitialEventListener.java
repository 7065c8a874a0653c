// Stand-in for the Five SDK's interstitial event listener (default no-op callbacks).
package com.five_corp.ad;

public interface FiveAdInterstitialEventListener {
    default void onClick(FiveAdInterstitial ad) {
    }

    default void onImpression(FiveAdInterstitial ad) {
    }

    default void onFullScreenClose(FiveAdInterstitial ad) {
    }

    void onViewError(FiveAdInterstitial ad, FiveAdErrorCode errorCode);
}
