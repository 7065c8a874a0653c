/*
 * Turns an ad-platform config into a video ad loaded through VideoAdView and passes that view's
 * events on to the base adapter's notify methods. startRequestAd derives an app id and a placement
 * id from the config and looks up an api id. It then schedules loadAd on the activity's UI thread,
 * first initialising ApiAdsManager when the api id is 21. Callbacks arriving through mAdvDelegate
 * set mIsLoad, which isLoaded reports, and startShowAd shows the same view. ctx is cast to
 * Activity throughout, so it must be an Activity.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.common.common.UserApp;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.AdViewListener;
import listener.VideoAdListener;
import app.ads.api.ApiAdsManager;
import ads.revenue.LogUtil;
import validation.TextValidator;
import video.VideoAdView;

public class ApiVideoAdapter extends VideoAdAdapter {
    public static final int ADPLAT_ID = 0;
    private String TAG = "AdvApi Video";
    private int mApiId;
    private String mLocaionId;
    private VideoAdView mVideoView;
    private boolean mIsLoad = false;

    public ApiVideoAdapter(Context ctx, AdPlatConfig2 builder, AdPlatConfig adPlatConfig, VideoAdListener adCoreListener) {
        super(ctx, builder, adPlatConfig, adCoreListener);
    }

    private boolean checkImeiFail() {
        return !TextValidator.isValid(UserApp.getIMEI());
    }

    @Override
    public boolean isLoaded() {
        return mIsLoad;
    }

    @Override
    public void onResume() {
        if (mVideoView != null) {
            mVideoView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mVideoView != null) {
            mVideoView.onPause();
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    @Override
    public boolean startRequestAd() {
        // Clearing the creative id first keeps a previous load's id from carrying over to this
        // request.
        setCreativeId("");
        TAG = adPlatConfig.platId + "---Api Video---";
        log("广告开始");
        String[] keys = adPlatConfig.adIdVals.split(",");
        // Ids above 10000 carry two extra digits: 52801 becomes 528, while 528 stays 528. This
        // reduced id drives the special cases below and the api-id lookup.
        int platId = adPlatConfig.platId > 10000 ? adPlatConfig.platId / 100 : adPlatConfig.platId;
        if (521 == platId) {
            // For this platform the config's ids are ignored, and both the app id and the
            // placement id become "1".
            keys = "1,1".split(",");
        }

        if (528 == platId || 532 == platId) {
            // These platforms configure only a placement id, so "1" is prepended as the app id:
            // adIdVals "abc" gives keys ["1","abc"]. If adIdVals holds a comma, only its first
            // part is kept as the placement id.
            keys = ("1," + keys[0]).split(",");
        }
        // Reset before any early return, so isLoaded reports false until this request succeeds.
        mIsLoad = false;
        if (keys.length < 2) {
            return false;
        }

        final String appid = keys[0];
        final String pid = keys[1];
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Takes the second entry of the ids mapped for the reduced platform id.
        final int apiId = ApiIdMapper.getApiIds(platId)[1];
        log("apiId : " + apiId);
        log("appid : " + appid);
        log("pid : " + pid);
        //21 离线sdk
        if (21 == apiId) {
            // Here the load runs only after the SDK reports init success, and it is posted to the
            // UI thread from that callback.
            ApiAdsManager.getInstance().initSDK(ctx, new ApiAdsManager.OfflineInitListener() {
                @Override
                public void onOfflineInitSucceed() {
                    log("onOfflineInitSucceed");
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAd(apiId, pid, appid);
                        }
                    });
                }

                @Override
                public void onOfflineInitFailed() {

                }
            });
        } else {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAd(apiId, pid, appid);
                }
            });
        }
        // True means the load was scheduled, not that an ad arrived; the result comes later
        // through mAdvDelegate.
        return true;
    }

    @Override
    public void startShowAd() {
        if (mVideoView == null || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVideoView.show();
            }
        });
    }

    @Override
    public void onFinishClearCache() {
    }

    private void loadAd(int apiId, String localId, String appId) {
        mApiId = apiId;
        mLocaionId = localId;
        // Each call builds a new VideoAdView that replaces any earlier one, so startShowAd,
        // onResume and onPause act on the latest view.
        mVideoView = new VideoAdView(ctx, mApiId, appId, mLocaionId, mAdvDelegate);
        mVideoView.load();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * Load results are dropped once the request has timed out or the activity is finishing, so a
     * late answer does not mark the adapter loaded.
     */
    public AdViewListener mAdvDelegate = new AdViewListener() {
        @Override
        public void onRecieveSuccess(View view, String message, boolean canOnlineInstall) {
            if (isTimeOut) return;
            if (ctx == null || ((Activity) ctx).isFinishing()) return;
            log(" 请求成功  ");
            // Set before notifying, so code reached from the success notice already sees isLoaded
            // as true.
            mIsLoad = true;
            setCanOnlineInstall(canOnlineInstall);
            // The view's message is stored as the creative id.
            setCreativeId(message);
            notifyRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View view, String msg) {
            if (isTimeOut) return;
            if (ctx == null || ((Activity) ctx).isFinishing()) return;
            log(" 请求失败 " + msg);
            mIsLoad = false;
            notifyRequestAdFail(msg);
        }

        @Override
        public void onClosedAd(final View view) {
            if (ctx == null || ((Activity) ctx).isFinishing()) return;
            log(" 关闭视频");
            notifyCloseVideoAd();
        }

        @Override
        public void onCompleted(View view) {
            // Completion is always paired with a reward notice carrying an empty argument.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onClicked(View view) {
            log(" 点击  ");
            notifyClickAd();
        }

        @Override
        public void onDisplayed(View view) {
            log(" 展示视频  ");
            notifyVideoStarted();
        }

        @Override
        public void onSpreadPrepareClosed() {
        }
    };
}
