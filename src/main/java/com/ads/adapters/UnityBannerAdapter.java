/*
 * Loads Unity banners at a fixed 320x50 size and places them in the ad container. startRequestAd
 * reads "gameId,placementId" from adIdVals, makes sure UnityInitManager has initialized the SDK,
 * then creates and loads mBannerView. When the load succeeds, the listener stores the delivered
 * view in loadAdView, and startShowAd adds that view to the container on the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventListener;
import ads.revenue.LogUtil;

public class UnityBannerAdapter extends BaseBannerAdapter {

    /**
     * mBannerView is the view being requested, and loadAdView is the one handed back by
     * onBannerLoaded and later shown.
     */
    private BannerView mBannerView;
    private BannerView loadAdView;
    private String placementId = null;
    public static final int ADPLAT_ID = 642;//平台id

    public UnityBannerAdapter(ViewGroup adsContainer, Context ctx, AdPlatConfig4 adPlatConfig,
                              AdPlatConfig adBannerListener, AdEventListener adBannerPresenter) {
        super(adsContainer, ctx, adPlatConfig, adBannerListener, adBannerPresenter);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Unity Banner ";
        LogUtil.LogDByDebug(tag + msg);
    }

    private BannerView.IListener mUnityBannerListener = new BannerView.Listener() {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
            // A null view is ignored, so neither success nor failure is reported for it.
            if (bannerAdView == null) return;
            log("onUnityBannerLoaded 请求成功:");
            loadAdView = bannerAdView;
            notifyRequestAdSuccess();
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
            log("onUnityBannerUnloaded :");
            notifyRequestAdFail(errorInfo.errorMessage);
        }

        @Override
        public void onBannerShown(BannerView bannerAdView) {
            log("onBannerShown :");
            notifyShowAd();
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerAdView) {
            log("onBannerLeftApplication :");
            // This callback and onBannerClick both report a click.
            notifyClickAd();
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
            log("onUnityBannerClick :");
            notifyClickAd();
        }

    };

    @Override
    public void onFinishClearCache() {
        if (mUnityBannerListener != null) {
            mUnityBannerListener = null;
        }
        // The listener is removed before destroy so the banner sends no more callbacks to the
        // adapter.
        if (mBannerView != null) {
            mBannerView.setListener(null);
            mBannerView.destroy();
            mBannerView = null;
        }
        if (loadAdView != null) {
            loadAdView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        // game id and placement id are both required
        if (adIdVals.length >= 2) {
            String gameId = adIdVals[0];
            placementId = adIdVals[1];
            // If the SDK is not initialized, init is started and this request fails. A later
            // request will then create and load the banner.
            if (!UnityInitManager.getInstance().isInit()) {
                UnityInitManager.getInstance().initSDK(ctx, gameId, null);
                return false;
            }
            log("广告开始请求 placementId:" + placementId);
            // ctx is cast to an Activity, and the size is always 320x50 whatever the container.
            mBannerView = new BannerView((Activity) ctx, placementId, new UnityBannerSize(320, 50));
            mBannerView.setListener(mUnityBannerListener);
            // Load a Banner Ad
            mBannerView.load();
            return true;
        }
        return false;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no banner has loaded yet, the task adds nothing.
                if (loadAdView != null) {
                    // 添加到广告容器
                    addAdView(loadAdView);
                }

            }
        });

    }

}
