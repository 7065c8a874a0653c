/*
 * Rewarded video adapter for Unity Ads. startRequestAd splits adIdVals into a game id and a
 * placement id, initializes through UnityInitManager and loads the placement once init succeeds.
 * The load listener sets adLoaded and reports success, and the show listener maps playback events
 * to base notifications. adLoaded is the shared readiness flag: it is set only by the load
 * callback and is cleared on a new request, on show, on timeout and on cache clear.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.revenue.LogUtil;

import com.common.common.utils.SharedPreferencesUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityRewardVideoAdapter extends VideoAdAdapter {
    public static final int ADPLAT_ID = 642;
    private boolean adLoaded = false;
    /**
     * Set by startRequestAd and read by the load and show calls.
     */
    private String placementId = null;

    public UnityRewardVideoAdapter(Context context, AdPlatConfig2 adPlatConfig,
                                   AdPlatConfig interstitialAdListener, VideoAdListener videoAdListener) {
        super(context, adPlatConfig, interstitialAdListener, videoAdListener);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Unity Video ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public int getShowOutTime() {
        // Until the "UNITY_IS_SHOW_FLAG" preference is true (absent counts as false), the show
        // timeout is 60000 ms; otherwise the base value applies.
        if(!SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG",false)){
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }
        return super.getShowOutTime();
    }

    @Override
    public boolean isLoaded() {
        log("isLoaded" + adLoaded); 
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        // When the activity is gone this returns early and adLoaded keeps its value.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        adLoaded = false;
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        String adIdVal = adPlatConfig.adIdVals;
        String[] appKeys = adIdVal.split(",");
        // Example: "123,video" gives game id "123" and placement "video"; a single entry returns
        // false and makes no request.
        if (appKeys.length < 2) {
            return false;
        }
        String appId = appKeys[0];
        placementId = appKeys[1];
        // Returns true before init or load has finished. onInitFail is empty, so an init failure
        // sends no request notification from here.
        UnityInitManager.getInstance().initSDK(ctx, appId, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("广告正在请求 placementId:" + placementId);
                // Cleared before loading so that the next loaded callback reports success.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object o) {
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });
        // Cleared right after the show is posted, so isLoaded turns false before playback starts,
        // and one load backs one show.
        adLoaded = false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {
            log("onUnityAdsAdLoaded s " + s);
            // Guards against repeated loaded callbacks, so success is reported once per load.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
            log("onUnityAdsFailedToLoad 广告" + " error :" + unityAdsLoadError.name());
            // Only the message string is passed on; the error enum is just logged.
            notifyRequestAdFail(s1);
        }
    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
            log("onUnityAdsShowFailure error: " + s1);
            // Error code 0 is reported, then a close, so the caller is not left waiting.
            notifyShowAdError(0, s1);
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String s) {
            log("onUnityAdsShowStart:" + s);
            notifyVideoStarted();
        }

        @Override
        public void onUnityAdsShowClick(String s) {
            log("onUnityAdsShowClick:" + s);

            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + s);
            // The reward is granted only for the COMPLETED state; a close is reported in every
            // case.
            if (UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(unityAdsShowCompletionState)) {
                log("video complete");
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }
    };
}
