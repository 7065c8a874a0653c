/*
 * Stand-in for Google Mobile Ads' rewarded event callback
 * (com.google.android.gms.ads.mediation.MediationRewardedAdCallback).
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationRewardedAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError error);

    void onVideoStart();

    void onVideoComplete();

    void onUserEarnedReward();
}
