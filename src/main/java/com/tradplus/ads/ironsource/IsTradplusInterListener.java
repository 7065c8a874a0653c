/*
 * Relays interstitial events from AdsSdkManager to TradPlus listeners and reports each one to
 * TradplusReportManager. Load results go to the TPLoadAdapterListener given at construction. Show,
 * close, click and show-failure events go to the TPShowAdapterListener, which arrives later
 * through setTpShowAdapterListener, so these events are dropped while it is null. Report ids are
 * the instanceId with "1" appended, for example "abc" becomes "abc1", and are paired with the
 * union id.
 */
package com.tradplus.ads.ironsource;

import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ads.adapters.AdsSdkManager;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import ads.maxreport.TradplusReportManager;

public class IsTradplusInterListener implements AdsSdkManager.InterstitialListener {
    private TPShowAdapterListener tpShowAdapterListener;
    private TPLoadAdapterListener tpLoadAdapterListener;
    /**
     * Union id passed to every report call alongside the suffixed instance id.
     */
    private String mUnionId;

    public IsTradplusInterListener(TPLoadAdapterListener tpLoadAdapterListener, String unionId) {
        this.tpLoadAdapterListener = tpLoadAdapterListener;
        this.mUnionId = unionId;
    }

    @Override
    public void onAdFailedToShow(int errorCode, String message) {

    }

    @Override
    public void onAdFailedToLoad(int errorCode, String message) {

    }

    @Override
    public void onInterstitialAdReady(String instanceId) {
        Log.i("IronSourceRouter", "onInterstitialAdReady: " + instanceId);
        if (null != tpLoadAdapterListener) {
            // No ad object is passed. The show is routed through AdsSdkManager, not through an
            // adapter object.
            tpLoadAdapterListener.loadAdapterLoaded(null);
            TradplusReportManager.getInstance().reportRequestAdScucess(instanceId + "1", mUnionId);
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
        Log.i("IronSourceRouter", "onInterstitialAdLoadFailed: " + instanceId);
        if (null != tpLoadAdapterListener) {
            // The source error is converted by IronSourceErrorUtil before it reaches TradPlus.
            tpLoadAdapterListener.loadAdapterLoadFailed(IronSourceErrorUtil.getTradPlusErrorCode(error));
            TradplusReportManager.getInstance().reportRequestAdError(instanceId + "1", 0, "", mUnionId);
        }
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        Log.i("IronSourceRouter", "onInterstitialAdOpened: " + instanceId);
        if (null != tpShowAdapterListener) {
            tpShowAdapterListener.onAdShown();
            TradplusReportManager.getInstance().reportShowAd(instanceId + "1", "", mUnionId);
        }
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        Log.i("IronSourceRouter", "onInterstitialAdClosed: " + instanceId);
        if (null != tpShowAdapterListener) {
            tpShowAdapterListener.onAdClosed();
            TradplusReportManager.getInstance().reportCloseAd(instanceId + "1", mUnionId);
        }
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError errorMsg) {
        Log.i("IronSourceRouter", "onInterstitialAdShowFailed: " + instanceId);
        if (null != tpShowAdapterListener) {
            // A show failure reaches TradPlus as a video error on the show listener, not as a load
            // failure.
            tpShowAdapterListener.onAdVideoError(IronSourceErrorUtil.getTradPlusErrorCode(errorMsg));
            TradplusReportManager.getInstance().reportShowAdAdError(instanceId + "1", 0, "", mUnionId);
        }
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        Log.i("IronSourceRouter", "onInterstitialAdClicked: " + instanceId);
        if (null != tpShowAdapterListener) {
            // Clicks use the show listener's video click callback.
            tpShowAdapterListener.onAdVideoClicked();
            TradplusReportManager.getInstance().reportClickAd(instanceId + "1", "", mUnionId);
        }
    }

    /**
     * Must be called before the ad is shown; until then show-side callbacks have no listener and
     * are ignored.
     */
    public void setTpShowAdapterListener(TPShowAdapterListener tpShowAdapterListener) {
        this.tpShowAdapterListener = tpShowAdapterListener;
    }
}
