/*
 * Relays rewarded-video events from AdsSdkManager to TradPlus listeners and reports each one to
 * TradplusReportManager with the instanceId plus "4" and the union id. The load listener is fixed
 * at construction and the show listener is set later, so show-side events are ignored until
 * setTpShowAdapterListener is called. The reward is not sent when the rewarded callback arrives.
 * That callback only sets a flag, and the reward is delivered when the ad closes.
 */
package com.tradplus.ads.ironsource;

import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ads.adapters.AdsSdkManager;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;

import ads.maxreport.TradplusReportManager;

public class IsTradplusVideoListener implements AdsSdkManager.RewardedVideoListener {
    private TPShowAdapterListener tpShowAdapterListener;
    private TPLoadAdapterListener tpLoadAdapterListener;
    private String mUnionId;
    /**
     * Set by onRewardedVideoAdRewarded and read on close to decide whether onReward fires.
     */
    private boolean hasGrantedReward = false;
    /**
     * When true, closing the ad grants the reward even if no rewarded callback came.
     */
    private Boolean alwaysReward;

    public IsTradplusVideoListener(TPLoadAdapterListener tpLoadAdapterListener, String unionId, boolean alwaysReward) {
        this.tpLoadAdapterListener = tpLoadAdapterListener;
        this.alwaysReward = alwaysReward;
        this.mUnionId = unionId;
    }

    @Override
    public void onAdFailedToShow(int errorCode, String message) {

    }

    @Override
    public void onAdFailedToLoad(int errorCode, String message) {

    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        Log.i("IronSourceRouter", "onRewardedVideoAdLoadSuccess: " + instanceId);
        if (null != tpLoadAdapterListener) {
            // Load success carries no ad object.
            tpLoadAdapterListener.loadAdapterLoaded(null);
            TradplusReportManager.getInstance().reportRequestAdScucess(instanceId + "4", mUnionId);
        }

    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
        Log.i("IronSourceRouter", "onRewardedVideoAdLoadFailed: " + instanceId);
        if (null != tpLoadAdapterListener) {
            tpLoadAdapterListener.loadAdapterLoadFailed(IronSourceErrorUtil.getTradPlusErrorCode(error));
            TradplusReportManager.getInstance().reportRequestAdError(instanceId + "4", 0, "", mUnionId);
        }
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        Log.i("IronSourceRouter", "onRewardedVideoAdOpened: " + instanceId);
        if (tpShowAdapterListener != null) {
            // Both video start and shown are signalled on the open event, start first.
            tpShowAdapterListener.onAdVideoStart();
            tpShowAdapterListener.onAdShown();
            TradplusReportManager.getInstance().reportShowAd(instanceId + "4", "", mUnionId);
        }
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        Log.i("IronSourceRouter", "onRewardedVideoAdClosed: " + instanceId);
        if (tpShowAdapterListener != null) {
            // The reward is sent before video end and close, so TradPlus sees it before the ad
            // closes. For example, with alwaysReward false and no rewarded callback only end and
            // close fire, while alwaysReward true adds onReward and the completion report.
            if (hasGrantedReward || alwaysReward) {
                tpShowAdapterListener.onReward();
                TradplusReportManager.getInstance().reportVideoCompleted(instanceId + "4", mUnionId);
            }
            tpShowAdapterListener.onAdVideoEnd();
            tpShowAdapterListener.onAdClosed();
            TradplusReportManager.getInstance().reportCloseAd(instanceId + "4", mUnionId);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError errorMsg) {
        Log.i("IronSourceRouter", "onRewardedVideoAdShowFailed: " + instanceId);
        if (tpShowAdapterListener != null) {
            // The source error is converted by IronSourceErrorUtil and passed on as a video error.
            tpShowAdapterListener.onAdVideoError(IronSourceErrorUtil.getTradPlusErrorCode(errorMsg));
            TradplusReportManager.getInstance().reportShowAdAdError(instanceId + "4", 0, "", mUnionId);
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        Log.i("IronSourceRouter", "onRewardedVideoAdClicked: " + instanceId);
        if (null != tpShowAdapterListener) {
            tpShowAdapterListener.onAdVideoClicked();
            TradplusReportManager.getInstance().reportClickAd(instanceId + "4", "", mUnionId);
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        // No TradPlus call is made here; the flag is acted on in onRewardedVideoAdClosed.
        hasGrantedReward = true;
        Log.i("IronSourceRouter", "onRewardedVideoAdRewarded: " + instanceId);
    }

    public void setTpShowAdapterListener(TPShowAdapterListener tpShowAdapterListener) {
        this.tpShowAdapterListener = tpShowAdapterListener;
    }
}
