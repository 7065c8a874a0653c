/*
 * Stand-in for the Dravivan ad SDK's banner listener (com.dravivan.sdk.ad.banner.BannerAdListener).
 * An abstract class whose events default to nothing.
 */
package com.dravivan.sdk.ad.banner;

import android.view.View;

import com.dravivan.sdk.ad.utils.error.Error;

public abstract class BannerAdListener {
    public void onBannerAdReady(String placementId, View view) {
    }

    public void onBannerAdFailed(String placementId, Error error) {
    }

    public void onBannerAdShow(String placementId) {
    }

    public void onBannerAdShowFailed(String placementId, Error error) {
    }

    public void onBannerAdClicked(String placementId) {
    }

    public void onBannerAdClosed(String placementId) {
    }
}
