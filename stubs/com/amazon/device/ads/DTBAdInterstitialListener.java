// Stand-in for Amazon APS: the listener of an interstitial fetched from a bid; by default an
// error is reported as a failed ad.
package com.amazon.device.ads;

import android.view.View;

public interface DTBAdInterstitialListener {
    void onAdLoaded(View view);

    void onAdFailed(View view);

    default void onAdError(View view) {
        onAdFailed(view);
    }

    void onAdOpen(View view);

    void onAdClosed(View view);

    void onAdClicked(View view);

    void onAdLeftApplication(View view);

    void onImpressionFired(View view);

    void onVideoCompleted(View view);
}
