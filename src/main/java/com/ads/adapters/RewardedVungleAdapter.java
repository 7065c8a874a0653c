/*
 * Loads and plays a rewarded video through the Vungle SDK's RewardedAd and maps its listener
 * callbacks onto the video-adapter notifications. startRequestAd splits adIdVals into an app id
 * and a placement id and initialises the SDK through VungleInitManager. When init succeeds, it
 * builds and loads a RewardedAd for the placement. mRewardedAdListener turns load results into
 * request success or failure, and startShowAd plays the ad on the UI thread only when isLoaded
 * reports it playable.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleError;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.revenue.LogUtil;

public class RewardedVungleAdapter extends VideoAdAdapter {
    public static final int ADPLAT_ID = 111;
    /**
     * Set by startRequestAd and read later by loadAd once SDK init succeeds.
     */
    private String placementId = null;
    private RewardedAd mRewardedAd;

    public RewardedVungleAdapter(Context ctx, AdPlatConfig2 builder, AdPlatConfig adPlatConfig, VideoAdListener adCoreListener) {
        super(ctx, builder, adPlatConfig, adCoreListener);
    }

    @Override
    public boolean isLoaded() {
        if (mRewardedAd != null) {
            // Loaded means the SDK reports the ad can play now, not merely that a load finished.
            return mRewardedAd.canPlayAd();
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void requestTimeOut() {
        // A timeout only logs; the current RewardedAd is kept.
        log("requestTimeOut 请求超时");
    }

    @Override
    public boolean startRequestAd() {
        // Expects "appId,placementId": "app1,place1" uses place1 as the placement, and any further
        // entries are ignored.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 2) {
            return false;
        }
        String appId = keys[0];
        placementId = keys[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // The load starts only from the init success callback.
        VungleInitManager.getInstance().initSDK(ctx, appId, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object value) {
                loadAd();
            }

            @Override
            public void onInitFail(Object value) {

            }
        });
        // True means init was requested; the load result arrives later through
        // mRewardedAdListener.
        return true;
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
                // Rechecked inside the posted task, so play runs only on an ad the SDK still
                // reports as playable.
                if (isLoaded()) {
                    mRewardedAd.play(ctx);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    private RewardedAdListener mRewardedAdListener = new RewardedAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToPlay " + vungleError.getErrorMessage());
            // A play failure reports the error and then a close, so the caller sees the ad end
            // either way.
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
            notifyCloseVideoAd();
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyVideoStarted();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // The null check yields an empty creative id instead of a failure when no ad object is
            // given.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdRewarded(@NonNull BaseAd baseAd) {
            log("onAdRewarded ");
            // The reward follows completion and carries an empty argument.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
        }
    };

    private void loadAd() {
        // Each load builds a new RewardedAd that replaces any earlier one, so isLoaded and
        // startShowAd follow the latest load.
        mRewardedAd = new RewardedAd(ctx, placementId, new AdConfig());
        mRewardedAd.setAdListener(mRewardedAdListener);
        mRewardedAd.load(null);
    }

    private void log(String msg) {
        // The tag is rebuilt on each call from the current config's platId.
        String TAG = adPlatConfig.platId + "------Vungle Video ";
        LogUtil.LogDByDebug(TAG + msg);
    }
}
