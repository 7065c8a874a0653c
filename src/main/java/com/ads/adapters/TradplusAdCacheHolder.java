/*
 * Holds one TradPlus interstitial or reward instance while it loads and evicts it from
 * TradplusAdsCache, under its key, when loading fails, the loaded info is null, or 50 seconds pass
 * without any load result. The constructor starts the deadline timer on the main looper and
 * attaches a listener; the first load result cancels that timer. Once the timer has fired, late
 * load callbacks are ignored. Callers read isLoadAds and getAdInfo to decide whether the cached ad
 * can be used.
 */
package com.ads.adapters;

import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import ads.revenue.LogUtil;

public class TradplusAdCacheHolder {
    private final String TAG = "TradplusAds";
    private TPInterstitial tpInterstitial;
    private TPReward tpReward;
    /**
     * Deadline in milliseconds: 50 * 1000 = 50000, so 50 seconds.
     */
    private final int DEADLINE_TIMEOUT = 50 * 1000;
    private TPAdInfo tpAdInfo;
    private String adsKey = "";
    /**
     * Bound to the main looper, so the deadline runnable always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by the deadline runnable and never cleared, so an instance that timed out stays
     * ignored for good.
     */
    private boolean isDeadLine;
    private boolean isLoadAds = false;
    /**
     * Defaults to the creation time in epoch milliseconds; setStartRotaRequestTime can overwrite
     * it.
     */
    private double startRotaRequestTime = System.currentTimeMillis();
    private void log(String s) {
        LogUtil.LogDByDebug(TAG + s);
    }

    /**
     * The timer is started before the listener is attached, so the 50-second window counts from
     * construction.
     */
    public TradplusAdCacheHolder(String keyAds, TPInterstitial tpInterstitial) {
        log(" create timeOut MaxAds  adsKey " + keyAds);
        adsKey = keyAds;
        putDeadLineTimeOutRunnable();

        this.tpInterstitial = tpInterstitial;
        this.tpInterstitial.setAdListener(intListener);
    }

    public TradplusAdCacheHolder(String keyAds, TPReward tpReward) {
        log(" create timeOut MaxAds  adsKey " + keyAds);
        adsKey = keyAds;
        putDeadLineTimeOutRunnable();
        this.tpReward = tpReward;
        this.tpReward.setAdListener(videoListener);
    }


    /**
     * Only load success and failure matter here; the show-time callbacks are left empty.
     */
    private InterstitialAdListener intListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            log("onAdLoaded intListener isDeadLine " + isDeadLine);
            if (isDeadLine) return;
            onAdCache(tpAdInfo);
        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            log("onAdLoadFailed intListener isDeadLine " + isDeadLine);
            if (isDeadLine) return;
            onAdCacheFail();
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {

        }


        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {

        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }

    };
    /**
     * Mirrors the interstitial listener for reward ads, with the same deadline check on load
     * results.
     */
    private RewardAdListener videoListener = new RewardAdListener() {

        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            log("onAdLoaded videoListener isDeadLine " + isDeadLine);
            if (isDeadLine) return;
            onAdCache(tpAdInfo);
        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            log("onAdLoadFailed videoListener isDeadLine " + isDeadLine);
            if (isDeadLine) return;
            onAdCacheFail();
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdReward(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {

        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }


    };


    /**
     * Cancels the deadline, then drops the holder from the cache if no info came back; otherwise
     * the ad counts as loaded.
     */
    private void onAdCache(TPAdInfo tpAdInfo) {
        log("onAdCache adInfo " + tpAdInfo);
        removeDeadLineTimeOutRunnable();
        if (tpAdInfo == null) {
            removeCacheInstance();
            return;
        }
        this.tpAdInfo = tpAdInfo;
        isLoadAds = true;
    }


    /**
     * A failed load clears the loaded flag and evicts the holder right away instead of waiting for
     * the deadline.
     */
    private void onAdCacheFail() {
        log("onAdCacheFail");
        removeDeadLineTimeOutRunnable();
        isLoadAds = false;
        removeCacheInstance();
    }

    private void putDeadLineTimeOutRunnable() {
        handler.postDelayed(deanLineTimeOutRunnable, DEADLINE_TIMEOUT);
    }

    /**
     * Fires 50 seconds after construction unless a load result removed it first; it evicts the
     * holder and blocks later callbacks.
     */
    private Runnable deanLineTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            log("deanLineTimeOutRunnable");
            isDeadLine = true;
            removeCacheInstance();
        }
    };

    /**
     * Removes this holder's entry by the key given at construction.
     */
    private void removeCacheInstance() {
        log("removeCacheInstance ");
        TradplusAdsCache.removeTradplusAds(adsKey);
    }

    private void removeDeadLineTimeOutRunnable() {
        log("removeDeadLineTimeOutRunnable");
        handler.removeCallbacks(deanLineTimeOutRunnable);
    }


    public TPAdInfo getAdInfo() {
        return this.tpAdInfo;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public TPInterstitial getTpInterstitial() {
        return tpInterstitial;
    }

    public TPReward getTpReward() {
        return tpReward;
    }

    /**
     * True only after a non-null ad info arrived before the deadline and no later failure cleared
     * it.
     */
    public boolean isLoadAds() {
        return isLoadAds;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }
}
