package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import config.AdPlatConfig;
import config.AdPlatConfig3;
import listener.AdControllerListener;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;
import adutils.AdLogUtil;

/**
 * Interstitial adapter for the Vungle SDK; adIdVals must hold "appId,placementId".
 */
public class VungleInterstitialAdapter2 extends InterstitialAdapter {
    public static final int ADPLAT_ID = 111;
    private InterstitialAd mInterstitialAd;
    private String placementId = null;

    public VungleInterstitialAdapter2(Context context, AdPlatConfig3 platConfigInterstitial, AdPlatConfig adPlatConfigListener, AdControllerListener adPlatConfigListener1) {
        super(context, platConfigInterstitial, adPlatConfigListener, adPlatConfigListener1);
    }

    private void loadAd() {
        // A new ad object is built on every load, replacing the previous one.
        this.mInterstitialAd = new InterstitialAd(this.ctx, this.placementId, new AdConfig());
        this.mInterstitialAd.setAdListener(new InterstitialAdListener() {
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                VungleInterstitialAdapter2.this.log("onAdLoad ");
                VungleInterstitialAdapter2.this.setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
                VungleInterstitialAdapter2.this.notifyRequestAdSuccess();
            }

            public void onAdStart(@NonNull BaseAd baseAd) {
            }

            public void onAdImpression(@NonNull BaseAd baseAd) {
                VungleInterstitialAdapter2.this.log("onAdImpression ");
                VungleInterstitialAdapter2.this.notifyShowAd();
            }

            public void onAdEnd(@NonNull BaseAd baseAd) {
                VungleInterstitialAdapter2.this.log("onAdEnd ");
                VungleInterstitialAdapter2.this.notifyCloseAd();
            }

            public void onAdClicked(@NonNull BaseAd baseAd) {
                VungleInterstitialAdapter2.this.log("onAdClicked ");
                VungleInterstitialAdapter2.this.notifyClickAd();
            }

            public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            }

            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                VungleInterstitialAdapter2.this.log("onAdFailedToLoad " + vungleError.getErrorMessage());
                VungleInterstitialAdapter2.this.notifyRequestAdFail(vungleError.getErrorMessage());
            }

            // A play failure is reported as both a show error and a close, so callers waiting for
            // close are released.
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                VungleInterstitialAdapter2.this.log("onAdFailedToPlay " + vungleError.getErrorMessage());
                VungleInterstitialAdapter2.this.notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
                VungleInterstitialAdapter2.this.notifyCloseAd();
            }
        });
        // A null bid payload requests a non-bidding load.
        this.mInterstitialAd.load((String) null);
    }

    private void log(String msg) {
        AdLogUtil.LogDByDebug(this.adPlatConfig.platId + "------Vungle Interstitial " + msg);
    }

    public boolean isLoaded() {
        BaseAd baseAd = this.mInterstitialAd;
        return baseAd != null && baseAd.canPlayAd();
    }

    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    public void requestTimeOut() {
        log(" requestTimeOut 超时");
    }

    public boolean startRequestAd() {
        // Fewer than two comma-separated parts, or either part empty, rejects the request.
        String[] strs = this.adPlatConfig.adIdVals.split(",");
        if (strs.length < 2) {
            return false;
        }
        String appId = strs[0];
        this.placementId = strs[1];
        log("广告开始 appId：" + appId + " placementId:" + this.placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(this.placementId)) {
            log("ID 填写异常");
            return false;
        } else if (this.ctx == null || ((Activity) this.ctx).isFinishing()) {
            return false;
        } else {
            // Loading starts only after SDK init succeeds; on init failure nothing is reported, so
            // the request depends on the timeout.
            VungleInitManager.getInstance().initSDK(this.ctx, appId, new AppBaseInitManager.InitListener() {
                public void onInitSucceed(Object object) {
                    VungleInterstitialAdapter2.this.loadAd();
                }

                public void onInitFail(Object object) {
                }
            });
            return true;
        }
    }

    public void startShowAd() {
        log(" startShowAd");
        if (this.ctx != null && !((Activity) this.ctx).isFinishing()) {
            ((Activity) this.ctx).runOnUiThread(new Runnable() {
                public void run() {
                    if (VungleInterstitialAdapter2.this.isLoaded()) {
                        VungleInterstitialAdapter2.this.mInterstitialAd.play(VungleInterstitialAdapter2.this.ctx);
                    }
                }
            });
        }
    }
}
