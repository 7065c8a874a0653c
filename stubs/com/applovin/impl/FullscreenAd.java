// Stand-in for AppLovin MAX: what its interstitial, rewarded and app-open ads share. A load answers
// on the main thread (after the delay a run set for the unit): loaded with the creative id, or no
// fill if the run set it. A show reports displayed, the revenue, (rewarded) the reward, then hidden.
package com.applovin.impl;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.sdk.AppLovinSdk;

public abstract class FullscreenAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String adUnitId;
    protected MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private oe loadedAd;
    private boolean loading;
    private boolean destroyed;

    protected FullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener listener) {
        reviewListener = listener;
    }

    /**
     * Both extra-parameter setters ignore their arguments, so nothing reaches the load.
     */
    public void setExtraParameter(String key, String value) {
    }

    public void setLocalExtraParameter(String key, Object value) {
    }

    public void loadAd() {
        if (loading || destroyed) {
            return;
        }
        loading = true;
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (destroyed || listener == null) {
                    return;
                }
                if (AppLovinSdk.isNoFill(adUnitId)) {
                    listener.onAdLoadFailed(adUnitId, new MaxErrorImpl(MaxErrorImpl.NO_FILL, "No Fill"));
                    return;
                }
                loadedAd = oe.forUnit(adUnitId);
                if (reviewListener != null) {
                    reviewListener.onCreativeIdGenerated("creative-" + adUnitId, loadedAd);
                }
                listener.onAdLoaded(loadedAd);
            }
        }, AppLovinSdk.getLoadDelay(adUnitId));
    }

    public boolean isReady() {
        return loadedAd != null && !destroyed;
    }

    protected void show() {
        final oe ad = loadedAd;
        if (ad == null || listener == null) {
            return;
        }
        loadedAd = null;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(ad);
                if (revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
                onShown(ad);
                listener.onAdHidden(ad);
            }
        });
    }

    /** Between displayed and hidden: the rewarded ad gives its reward here. */
    protected void onShown(oe ad) {
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }
}
