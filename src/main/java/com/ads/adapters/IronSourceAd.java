/*
 * Wraps a LevelPlay interstitial that is still loading and is kept in IronSourceAdsCache under
 * key, so that a later request can reuse it. Its own listener only records whether the load
 * finished and the returned ad info, or removes the entry from the cache when the load fails;
 * display, click and close events do nothing here. startRotaRequestTime is only stored for callers
 * and never read inside the class.
 */
package com.ads.adapters;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

/**
 * 请求超时后仍在加载的 LevelPlay 插屏，放在 IronSourceAdsCache 里等下一次同一广告位的请求复用：
 * 记下是否已加载好及其广告信息；加载失败时从缓存移除。
 */
public class IronSourceAd {

    private final String key;
    private final LevelPlayInterstitialAd interstitialAd;
    /**
     * volatile, so a value written by the SDK callback is seen by a caller of isLoadAds on another
     * thread.
     */
    private volatile boolean loadAds;
    private LevelPlayAdInfo interAdInfo;
    /**
     * Not set in the constructor, so it stays 0 until setStartRotaRequestTime is called.
     */
    private double startRotaRequestTime;

    public IronSourceAd(String key, LevelPlayInterstitialAd interstitialAd) {
        this.key = key;
        this.interstitialAd = interstitialAd;
        interstitialAd.setListener(new LevelPlayInterstitialAdListener() {
            @Override
            public void onAdLoaded(LevelPlayAdInfo adInfo) {
                interAdInfo = adInfo;
                // A load callback with null info leaves the ad marked as not loaded.
                loadAds = adInfo != null;
            }

            @Override
            public void onAdLoadFailed(LevelPlayAdError error) {
                // Removes this entry by its own key so that no later request picks up an ad that
                // failed to load; the fields of this object are not reset.
                IronSourceAdsCache.removeIronSourceAds(IronSourceAd.this.key);
            }

            @Override
            public void onAdDisplayed(LevelPlayAdInfo adInfo) {
            }

            @Override
            public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
            }

            @Override
            public void onAdClicked(LevelPlayAdInfo adInfo) {
            }

            @Override
            public void onAdClosed(LevelPlayAdInfo adInfo) {
            }

            @Override
            public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
            }
        });
    }

    public boolean isLoadAds() {
        return loadAds;
    }

    public LevelPlayInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public LevelPlayAdInfo getInterAdInfo() {
        return interAdInfo;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }
}
