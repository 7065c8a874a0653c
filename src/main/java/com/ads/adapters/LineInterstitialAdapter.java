/*
 * Loads and shows a full-screen interstitial through the FiveAd SDK. startRequestAd reads the app
 * id and slot id from adIdVals and starts SDK initialization through LineAdInitManager; only its
 * success callback calls loadInter, which builds a FiveAdInterstitial and loads it asynchronously.
 * The load callbacks set mSuccessLoaded and report to the base class, but are ignored once the
 * request has timed out or the activity is finishing. startShowAd shows the ad on the UI thread
 * when isLoaded holds, and fiveAdInterstitialEventListener forwards click, impression, close and
 * view errors. ctx is cast to Activity throughout, so it must be an Activity.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdInterstitialEventListener;
import com.five_corp.ad.FiveAdLoadListener;

import config.AdPlatConfig;
import config.AdPlatConfig3;
import listener.AdControllerListener;
import ads.revenue.LogUtil;

public  class LineInterstitialAdapter extends InterstitialAdapter {

    public static final int ADPLAT_ID = 141;//此适配器类型的ID
    private static final String TAG = "------Line Interstitial ";

    /**
     * Replaced by each loadInter call; mPid below is set by startRequestAd and read by loadInter,
     * so loadInter depends on a prior startRequestAd.
     */
    public FiveAdInterstitial mFiveAdInterstitial;
    /**
     * True only from onFiveAdLoad until the next request, a load error or a cache clear.
     */
    private boolean mSuccessLoaded;
    private String mPid;

    public LineInterstitialAdapter(Context context, AdPlatConfig3 cf, AdPlatConfig listener, AdControllerListener adInterstitialPresenter) {
        super(context, cf, listener, adInterstitialPresenter);
    }
    @Override
    public boolean isLoaded() {
        // Both checks are needed: the object exists while a load is still pending, and the flag
        // turns true only in the load-success callback.
        return mFiveAdInterstitial != null && mSuccessLoaded;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Resetting the flag and dropping both references makes isLoaded return false after the
        // clear.
        mSuccessLoaded = false;//清楚mSuccessLoaded
        if (fiveAdInterstitialEventListener!=null){
            fiveAdInterstitialEventListener = null;
        }
        if (mFiveAdInterstitial!=null){
            mFiveAdInterstitial = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log( " requestTimeOut");
        // The load callbacks return early while isTimeOut is set, so a result that arrives after
        // the timeout is not reported.
        finish();
    }


    @Override
    public boolean startRequestAd() {
        // A finishing activity cannot host the ad, so the request is refused with false before any
        // config is read.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" 广告开始");
        // For "12345,slot_a", appId is "12345" and mPid is "slot_a"; "12345," splits to one
        // element because trailing empty strings are dropped, so it fails here.
        String[] split = adPlatConfig.adIdVals.split(",");
        if (split.length < 2) {
            log("参数配置错误");
            return false;
        }
        String appId = split[0];
        mPid = split[1];

        log("appid : " + appId);
        log(" pid : " + mPid);
        // Catches a leading empty field, for example ",slot_a", which passes the length check with
        // appId "".
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPid)) {
            log("参数配置错误");
            return false;
        }
        // Cleared before the new request so isLoaded stays false until this request's load
        // succeeds.
        mSuccessLoaded = false;//先将mSuccessLoaded置为false
        //初始化SDK，并在回调中请求广告
        LineAdInitManager.getInstance().initSDK(ctx, appId, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                loadInter();
            }
            @Override
            public void onInitFail(Object o) {

            }
        });
        return true;
    }

    private void loadInter(){
        log("loadInter");
        mFiveAdInterstitial = new FiveAdInterstitial((Activity) ctx, mPid);
        mFiveAdInterstitial.setLoadListener(new FiveAdLoadListener() {
            @Override
            public void onFiveAdLoad(@NonNull FiveAdInterface fiveAdInterface) {
                // Same guard as in the error callback, so a late or orphaned result neither flips
                // the flag nor notifies.
                if (isTimeOut||ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                mSuccessLoaded = true;//更新mSuccessLoaded的值
                log("onFiveAdLoad");
                // The event listener is attached only after a successful load, so display events
                // come from a loaded ad.
                mFiveAdInterstitial.setEventListener(fiveAdInterstitialEventListener);
                notifyRequestAdSuccess();
            }

            @Override
            public void onFiveAdLoadError(@NonNull FiveAdInterface fiveAdInterface, @NonNull FiveAdErrorCode errorCode) {
                if (isTimeOut||ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                mSuccessLoaded = false;//更新mSuccessLoaded的值
                log("onFiveAdLoadError: "+errorCode);
                notifyRequestAdFail(errorCode.toString());
            }
        });
        // The outcome arrives later through the load listener set above.
        mFiveAdInterstitial.loadAdAsync();
    }


    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLoaded is checked again inside the posted task because the state can change
                // between posting and running.
                if (isLoaded()) {
                    mFiveAdInterstitial.showAd();
                }
            }
        });
    }

    private void log(String msg) {
        // Every message is prefixed with the platform id, then TAG.
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }


    /**
     * 广告展示的回调监听
     */
    private FiveAdInterstitialEventListener fiveAdInterstitialEventListener = new FiveAdInterstitialEventListener() {
        @Override
        public void onClick(@NonNull FiveAdInterstitial fiveAdInterstitial) {
            FiveAdInterstitialEventListener.super.onClick(fiveAdInterstitial);
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onImpression(@NonNull FiveAdInterstitial fiveAdInterstitial) {
            FiveAdInterstitialEventListener.super.onImpression(fiveAdInterstitial);
            log("onImpression");
            notifyShowAd();
        }

        @Override
        public void onFullScreenClose(@NonNull FiveAdInterstitial fiveAdInterstitial) {
            FiveAdInterstitialEventListener.super.onFullScreenClose(fiveAdInterstitial);
            log("onClose");
            notifyCloseAd();
        }

        @Override
        public void onViewError(@NonNull FiveAdInterstitial fiveAdInterstitial, @NonNull FiveAdErrorCode fiveAdErrorCode) {
            log("onViewError: "+fiveAdErrorCode);
            // A view error is reported and then treated as a close, so the caller also sees the ad
            // as dismissed.
            notifyShowAdError(fiveAdErrorCode.value,"展示错误");
            notifyCloseAd();
        }
    };
}
