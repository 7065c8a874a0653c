/*
 * Stand-in for the Dravivan ad SDK's interstitial listener
 * (com.dravivan.sdk.ad.interstitial.InterstitialAdListener).
 * An abstract class whose events default to nothing.
 */
package com.dravivan.sdk.ad.interstitial;

import com.dravivan.sdk.ad.utils.error.Error;

public abstract class InterstitialAdListener {
    public void onAdLoadSuccess(String placementId) {
    }

    public void onAdLoadFailed(String placementId, Error error) {
    }

    public void onAdDisplayed(String placementId) {
    }

    public void onAdDisplayFailed(String placementId, Error error) {
    }

    public void onAdClicked(String placementId) {
    }

    public void onAdClosed(String placementId) {
    }
}
