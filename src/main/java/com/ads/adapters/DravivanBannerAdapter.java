/*
 * Loads and shows a banner through the Dravivan SDK inside the banner framework of the base class.
 * startRequestAd reads the app key and placement from the comma-separated config, starts SDK
 * initialization on first use, and only loads once the SDK is ready. The listener stores the
 * returned view and reports success or failure. startShowAd later attaches that stored view on the
 * UI thread, and onFinishClearCache detaches and destroys the ad object.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.sdk.ad.banner.BannerAd;
import com.dravivan.sdk.ad.banner.BannerAdListener;
import com.dravivan.sdk.ad.banner.BannerAdOptions;

import config.AdPlatConfig;
import config.AdPlatConfig4;
import torrotra.ApmReporter;
import listener.AdEventListener;
import ads.revenue.LogUtil;

public class DravivanBannerAdapter extends BaseBannerAdapter {
    public static final int ADPLAT_ID = 258;//平台id
    private static final String TAG = "------ZDravivan Banner ";

    /**
     * View delivered by onBannerAdReady; startShowAd shows something only while this is non-null.
     */
    private View bannerView;
    private BannerAd mBannerAd;

    public DravivanBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig4 adPlatConfigBanner, AdPlatConfig adBannerListener, AdEventListener adBannerPresenter) {
        super(viewGroup, context, adPlatConfigBanner, adBannerListener, adBannerPresenter);
    }

    /**
     * 是否上报显示失败的错误（防止重复上报）
     */
    private boolean isReportShowError = false;

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");

        // Both the ad object and the container must exist; the ad is detached before destroy and
        // the reference cleared so the next request builds a fresh BannerAd.
        if (mBannerAd != null && rootView != null) {
            rootView.removeView(mBannerAd);
            mBannerAd.destroy();
            mBannerAd = null;
        }

        if (bannerView != null) {
            bannerView = null;
        }

    }

    @Override
    public boolean startRequestAd() {


        // A missing or finishing Activity context ends the request with false.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        // adIdVals is read as appKey,placementId, e.g. "a,b" gives appKey "a" and placement "b";
        // fewer than two parts fails the request.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appKey = adIdVals[0];
        String mPlacementId = adIdVals[1];

        // When the SDK is not initialized yet, initialization is started and this attempt returns
        // false, so loading only happens on a later call once isInit() is true.
        if (!DravivanInitManager.getInstance().isInit()) {
            DravivanInitManager.getInstance().initSDK(ctx, appKey, null);
            return false;
        }

        lodeBanner(mPlacementId);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                // Nothing is shown until onBannerAdReady has stored a view.
                if (bannerView != null) {
                    showBannerView(bannerView);
                }
            }
        });
    }

    private BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onBannerAdReady(String placementId, View bannerView) {
            // A ready callback without a view is treated as a load failure.
            if (bannerView != null) {
                log("onBannerAdReady ");
                DravivanBannerAdapter.this.bannerView = bannerView;
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");

            }
        }

        @Override
        public void onBannerAdFailed(String placementId, com.dravivan.sdk.ad.utils.error.Error error) {
            // The error text is built only for the log line.
            String errMsg = "";
            if (error != null) {
                errMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onBannerAdFailed " + errMsg);
            notifyRequestAdFail("");

        }

        @Override
        public void onBannerAdShow(String placementId) {
            log("onBannerAdShow ");
            notifyShowAd();
        }

        @Override
        public void onBannerAdClicked(String placementId) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdClosed(String placementId) {
            log("onBannerAdClosed: " + placementId);

        }

        @Override
        public void onBannerAdShowFailed(String placementId, com.dravivan.sdk.ad.utils.error.Error error) {

            log("onBannerAdShowFailed: " + error);

            // The flag is set on the first show failure and is not cleared anywhere in this class,
            // so at most one show error is reported per adapter instance.
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;

            notifyShowAdError(error != null ? error.getCode() : 0, error != null ? error.getMessage() : "");
        }
    };

    private void showBannerView(View bannerView) {
        try {
            // A view still attached to an earlier parent is detached first, because an Android
            // View may have only one parent.
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            addAdView(bannerView);
        } catch (Exception e) {
            log("showBannerView Exception " + e.getMessage());
            ApmReporter.reportError(new Throwable("show zmaticoo banner error " + e.toString()));
        }
    }

    private void lodeBanner(String mPlacementId) {
        // Auto refresh is turned off, so each banner comes from an explicit request.
        BannerAdOptions options = new BannerAdOptions.Builder(mPlacementId)
                //不用设置banner的AutoRefresh
                .setAutoRefresh(false).build();
        mBannerAd = new BannerAd(ctx, options);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd();

    }

    private void log(String msg) {
        // The tag is prefixed with the platform id, e.g. platId 258 gives "258------ZDravivan
        // Banner ".
        String tag = adPlatConfig.platId + TAG;
        LogUtil.LogDByDebug(tag + msg);
    }
}
