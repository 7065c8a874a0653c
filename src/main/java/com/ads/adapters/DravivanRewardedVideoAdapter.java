/*
 * Runs rewarded video ads from one SDK placement and reports the SDK's events through the
 * VideoAdAdapter notify methods. startRequestAd reads "appId,placementId" from adIdVals, stores
 * the placement in mPid, and asks DravivanInitManager to initialize. Only after initialization
 * succeeds does loadVideo register the listener and start loading. Loaded state, showing and
 * cleanup all depend on mPid, so startRequestAd must succeed before isLoaded or startShowAd give
 * useful results.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dravivan.sdk.ad.video.RewardedVideoAd;
import com.dravivan.sdk.ad.video.RewardedVideoListener;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.revenue.LogUtil;

/**
 * Rewarded video adapter for Dravivan; the SDK is addressed only through the static RewardedVideoAd
 * API keyed by mPid.
 */
public class DravivanRewardedVideoAdapter extends VideoAdAdapter {
    public static final int ADPLAT_ID = 258;
    private static final String TAG = "------ZDravivan Video ";

    /**
     * Holds the second comma-separated field of adIdVals. It stays null until startRequestAd has
     * parsed the config.
     */
    private String mPid;

    public DravivanRewardedVideoAdapter(Context ctx, AdPlatConfig2 adPlatConfig, AdPlatConfig adListener, VideoAdListener videoAdListener) {
        super(ctx, adPlatConfig, adListener, videoAdListener);
    }

    private void loadVideo() {
        log("loadVideo ");
        // The listener is registered before loadAd so that callbacks from this load reach
        // mRewardedVideoListener.
        RewardedVideoAd.setAdListener(mPid, mRewardedVideoListener);
        RewardedVideoAd.loadAd(mPid);
        // Resetting the flag lets each new load report one show failure of its own.
        isReportShowError = false;
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + TAG;
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {

        // Readiness is taken straight from the SDK for the current placement rather than tracked
        // locally.
        return RewardedVideoAd.isReady(mPid);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Destroys the SDK state for the placement first, then drops the adapter's reference to
        // the callback object.
        RewardedVideoAd.destroy(mPid);

        mRewardedVideoListener = null;

    }

    @Override
    public boolean startRequestAd() {

        // ctx is treated as an Activity. A finishing Activity makes the request fail at once.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        // "app1,pid9" gives appId "app1" and mPid "pid9", and any further fields are ignored. A
        // string with no comma gives length 1 and is rejected.
        if (adIdVals.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appId = adIdVals[0];
        mPid = adIdVals[1];

        // Returns true as soon as initialization is requested. Load success or failure arrives
        // later through the listener. An init failure forwards nothing.
        DravivanInitManager.getInstance().initSDK(ctx, appId, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                loadVideo();
            }

            @Override
            public void onInitFail(Object o) {
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, so nothing is shown if the ad
                // expired between the call and the run.
                if (isLoaded()) {
                    RewardedVideoAd.showAd(mPid);
                }
            }
        });

    }


    /**
     * Makes sure only the first show failure after each load is reported.
     */
    private boolean isReportShowError;


    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String placementId) {
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String placementId, com.dravivan.sdk.ad.utils.error.Error error) {
            String msg = "";
            if (error != null) {
                // An error with code 3 and message "x" gives "errcode: 3 errMsg: x". A null error
                // gives an empty message.
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }

            log("onRewardedVideoAdLoadFailed " + msg);

            notifyRequestAdFail(msg);
        }

        @Override
        public void onRewardedVideoAdShowed(String placementId) {

        }

        @Override
        public void onRewardedVideoAdShowFailed(String placementId, com.dravivan.sdk.ad.utils.error.Error error) {
            log("onRewardedVideoAdShowFailed ");
            if (isReportShowError) {
                return;
            }

            isReportShowError = true;
            // With a null error, the failure is reported as code 0 with an empty message.
            notifyShowAdError(error != null ? error.getCode() : 0, error != null ? error.getMessage() : "");
        }

        @Override
        public void onRewardedVideoAdClicked(String placementId) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdStarted(String placementId) {
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();

        }

        @Override
        public void onRewardedVideoAdRewarded(String placementId) {
            log("onRewardedVideoAdRewarded ");
            // The reward and completion notices are both sent from the reward callback.
            // onRewardedVideoAdCompleted forwards nothing.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onRewardedVideoAdCompleted(String placementId) {
            //播放完成
        }

        @Override
        public void onRewardedVideoAdClosed(String placementId) {
            log("onRewardedVideoAdClosed ");
            // The close notice is posted to the main looper and runs 150 ms later, whatever thread
            // the SDK called from.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            }, 150);
        }

    };

}
