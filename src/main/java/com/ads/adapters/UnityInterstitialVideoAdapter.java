/*
 * Runs a Unity Ads placement through the video listener interface and reports the reward when a
 * shown ad closes. startRequestAd takes the game id and placement id from the config, starts the
 * SDK and loads the placement after init succeeds. The load listener sets adLoaded, which isLoaded
 * reports. startShowAd shows on the UI thread and clears adLoaded, and the show listener maps
 * start, click, failure and completion to notify calls. canReportVideoComplete, set when a show
 * starts, decides whether completion and reward are reported on close.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.revenue.LogUtil;

import com.common.common.utils.SharedPreferencesUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialVideoAdapter extends VideoAdAdapter {
    public static final int ADPLAT_ID = 244;// 广告平台ID
    public static final String TAG = "------Unity Inters To Video ";
    /**
     * Set by the load listener and cleared on a new load, on show, on timeout and on cache clear.
     */
    private boolean adLoaded = false;
    private String placementId = null;

    /**
     * True only between a show start and its completion or failure; volatile because the UI-thread
     * show and the SDK callbacks both write it.
     */
    private volatile boolean canReportVideoComplete = false;

    public UnityInterstitialVideoAdapter(Context context, AdPlatConfig2 adPlatConfig2,
                                         AdPlatConfig adPlatConfig, VideoAdListener videoAdListener) {
        super(context, adPlatConfig2, adPlatConfig, videoAdListener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public int getShowOutTime() {
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance();
        // The show timeout is 60 000 ms while the preference flag is false or absent, and the base
        // value once it is true.
        boolean isShowTimeout = spUtil.getBoolean("UNITY_IS_SHOW_FLAG", false);
        if(!isShowTimeout){
            int time = 60 * 1000;
            log("getShowOutTime unity set " + time/1000 +" s");
            return time;
        }
        return super.getShowOutTime();
    }

    @Override
    public boolean isLoaded() {
        log( "isLoaded " + adLoaded);
        return adLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Cleared only while the Activity is still alive; otherwise adLoaded keeps its value.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            adLoaded = false;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    @Override
    public boolean startRequestAd() {
        String adIds[] = adPlatConfig.adIdVals.split(",");
        // 需要 gameId 和 placementId 两项
        if (adIds.length < 2) {
            return false;
        }
        // For example "g,p" gives game id g and placement p; any further parts are ignored.
        String gameId = adIds[0];
        this.placementId = adIds[1];
        log("广告开始 pid : " + placementId);
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        UnityInitManager.getInstance().initSDK(ctx, gameId, new AppBaseInitManager.InitListener() {

            @Override
            public void onInitSucceed(Object value) {
                log( "广告正在请求 placementId:" + placementId);
                // Reset so that onUnityAdsAdLoaded reports success once for this load.
                adLoaded = false;
                IUnityAdsLoadListener loadListener = unityAdsLoadListener;
                UnityAds.load(placementId, loadListener);

            }

            @Override
            public void onInitFail(Object value) {

            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        // With a null or finishing Activity nothing is shown and adLoaded is left unchanged.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    log("startShowAd:"+placementId);
                    canReportVideoComplete = false;
                    UnityAds.show((Activity) ctx, placementId, unityAdsShowListener);
                }
            });
            // Cleared right after posting, before the show runs, so the same load is not reported
            // as ready twice.
            adLoaded = false;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    private IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + error.name());
            notifyRequestAdFail(message);
        }

        @Override
        public void onUnityAdsAdLoaded(String s) {

            log("onUnityAdsAdLoaded s " + s);
            // The guard turns repeated loaded callbacks into a single success.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }
    };

    private IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            log("onUnityAdsShowFailure error: " + message);
            canReportVideoComplete = false;
            notifyShowAdError(0, message);
            // A show failure also reports a close, so the caller sees the ad end.
            notifyCloseVideoAd();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart:" + placementId);
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick:" + placementId);
            notifyClickAd();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState showCompletionState) {
            log( "onUnityAdsShowComplete 广告关闭:" + placementId);
            // The completion state is not read, so the reward depends only on whether the show
            // started.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }
    };

}
