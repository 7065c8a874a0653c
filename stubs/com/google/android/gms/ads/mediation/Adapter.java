/*
 * Stand-in for Google Mobile Ads' mediation adapter base (com.google.android.gms.ads.mediation
 * .Adapter), which AdMob makes by class name for a custom network; only what the Dravivan AdMob
 * custom adapter overrides.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

import java.util.List;

/**
 * The SDK's Adapter also has further load methods, such as loadRewardedInterstitialAd and
 * loadAppOpenAd, which this stub leaves out.
 */
public abstract class Adapter implements MediationExtrasReceiver {

    public abstract void initialize(Context context, InitializationCompleteCallback callback,
                                    List<MediationConfiguration> configurations);

    public abstract com.google.android.gms.ads.VersionInfo getVersionInfo();

    public abstract com.google.android.gms.ads.VersionInfo getSDKVersionInfo();

    public void loadBannerAd(MediationBannerAdConfiguration configuration,
                             MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        callback.onFailure(new com.google.android.gms.ads.AdError(7, "banner not supported", "com.google.android.gms.ads"));
    }

    public void loadInterstitialAd(MediationInterstitialAdConfiguration configuration,
                                   MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        callback.onFailure(new com.google.android.gms.ads.AdError(7, "interstitial not supported", "com.google.android.gms.ads"));
    }

    public void loadRewardedAd(MediationRewardedAdConfiguration configuration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        callback.onFailure(new com.google.android.gms.ads.AdError(7, "rewarded not supported", "com.google.android.gms.ads"));
    }

    public void loadNativeAd(MediationNativeAdConfiguration configuration,
                             MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback) {
        callback.onFailure(new com.google.android.gms.ads.AdError(7, "native not supported", "com.google.android.gms.ads"));
    }
}
