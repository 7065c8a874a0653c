/*
 * Loads and shows a Vungle banner for the shared banner adapter base. startRequestAd reads the app
 * and placement ids from the platform config and requires VungleInitManager to be initialised
 * already; if it is not, it starts init and fails the request. A fresh VungleBannerView is then
 * built and loaded, and bannerAdListener turns its load, impression, click and failure events into
 * base-class notifications. startShowAd adds the loaded view to the container on the UI thread,
 * and onFinishClearCache removes and releases it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventListener;
import ads.revenue.LogUtil;

/**
 * Vungle Banner
 */
public class VungleBannerAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_ID = 111;//adAdapter平台ID

    private VungleBannerView adViewAd;
    private String placementId = null;

    public VungleBannerAdapter(ViewGroup viewGroup, Context con, AdPlatConfig4 adConfig, AdPlatConfig platConfig,
                               AdEventListener extListener) {
        super(viewGroup, con, adConfig, platConfig, extListener);
    }

    private void log(String s) {
        String s3 = adPlatConfig.platId + "------Vungle Banner ";
        LogUtil.LogDByDebug(s3 + s);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        log(" rootView:" + rootView);

        // Order matters: the view is removed from its container before finishAd, then the listener
        // is detached so no later callbacks arrive.
        if (adViewAd != null) {

            if (rootView != null) {
                rootView.removeView(adViewAd);
            }
            adViewAd.finishAd();
            adViewAd.setAdListener(null);
            adViewAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {

        // ctx must be an Activity, since it is cast here and in startShowAd.
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;

        // The first entry is the app id and the second the placement id: "app,place" yields both,
        // while a single entry fails the request.
        String[] ss = adPlatConfig.adIdVals.split(",");
        if (ss.length < 2)
            return false;

        String appid = ss[0];
        placementId = ss[1];

        log("广告开始 appId：" + appid + " placementId:" + placementId);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        // Without init, this request fails but init is started, so a later request can go ahead
        // once setup is done.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, ss[0], null);
            log(" vungle not init");
            return false;
        }

        // Each successful request builds a new view of the standard banner size; load(null) passes
        // no bid payload.
        adViewAd = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);

        adViewAd.setAdListener(bannerAdListener);
        adViewAd.load(null);

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (adViewAd != null) {
                        // The base class's addAdView attaches the view; if no banner was created,
                        // nothing is shown or notified.
                        addAdView(adViewAd);
                    }
                }
            });
        }
    }

    public BannerAdListener bannerAdListener = new BannerAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // Playback failures pass the SDK's own error code through, unlike load failures, which
            // send only the message.
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // The impression callback, not the load or the add to the layout, is what reports the
            // banner as shown.
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            log("onAdLeftApplication ");
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // Falls back to an empty creative id when the SDK gives no ad object.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
            log("onAdStart ");
        }

    };
}
