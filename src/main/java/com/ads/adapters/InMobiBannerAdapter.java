/*
 * Shows an InMobi banner in a fixed 320x50 dp container. startRequestAd parses
 * "appId,placementId", starts the SDK if it is not ready (failing that round), and otherwise
 * builds the banner on the UI thread with auto refresh and animation off, wraps it in a centered
 * RelativeLayout and loads it. startShowAd attaches that container to the ad slot.
 * bannerAdListener turns load, click, dismiss and impression events into notifications. The show
 * notification waits until both the impression and startShowAd have happened, which the two
 * volatile flags track. onFinishClearCache drops the listener and the container and destroys the
 * banner.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventListener;
import ads.revenue.LogUtil;

public class InMobiBannerAdapter extends BaseBannerAdapter {
    /**
     * Placement id parsed as a Long from the second config field.
     */
    private Long mPid;
    private InMobiBanner mBanner;
    public static final int ADPLAT_ID = 106;
    /**
     * Wrapper built on each request and only attached to the slot in startShowAd.
     */
    private RelativeLayout adContainer ;


    public InMobiBannerAdapter(ViewGroup adsContainer, Context context, AdPlatConfig4 adzConfig, AdPlatConfig adPlatConfig, AdEventListener adBannerPresenter) {
        super(adsContainer, context, adzConfig, adPlatConfig, adBannerPresenter);
    }


    @Override
    public void onFinishClearCache() {
        // The listener is attached only when non-null, so banners built after this point report no
        // events.
        if (bannerAdListener != null) {
            bannerAdListener = null;
        }

        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }

    }

    // 1.在onPause()中调用pause(),暂停广告的刷新
    @Override
    public void onPause() {
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void onResume() {
        // Undoes pause(); both calls do nothing until a banner has been built.
        if (mBanner != null) {
            mBanner.resume();
        }
    }

    @Override
    public boolean startRequestAd() {
        // E.g. "abc,1234" gives appId "abc" and mPid 1234; a non-numeric second field makes
        // Long.parseLong throw NumberFormatException out of this method.
        String[] adIdVals = this.adPlatConfig.adIdVals.split(",");
        String appId ;
        if (adIdVals.length >= 2) {
            appId = adIdVals[0];
            mPid = Long.parseLong(adIdVals[1]);
        } else {
            return false;
        }

        log("pid : " + mPid);

        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        if (mPid == null) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The first request with an uninitialized SDK only starts initialization and reports
        // failure; a later request goes on to load.
        if (!InMobiSdkManager.getInstance().isInit()) {
            InMobiSdkManager.getInstance().initSDK(ctx, appId, null);
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mBanner = new InMobiBanner(ctx, mPid);
                // Without auto refresh, each request yields exactly one load of this banner.
                mBanner.setEnableAutoRefresh(false);
                mBanner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
                if (bannerAdListener != null) {
                    mBanner.setListener(bannerAdListener);
                }

                adContainer = new RelativeLayout(ctx);
                // Sizes are converted from dp, e.g. at density 2.0 the container is 640x100 px.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        dp2px(320), dp2px(50));
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);

                adContainer.setLayoutParams(lp);

                if (mBanner != null) {
                    // The same centered params are used for the banner inside the container.
                    adContainer.addView(mBanner, lp);

                    if (mBanner != null) {
                        mBanner.load();
                    }
                } 

            }
        });


        // True only means the load was posted; success or failure arrives through
        // bannerAdListener.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd startShowBannerAd " + startShowBannerAd);
        // Set before posting so an impression arriving from now on notifies directly instead of
        // deferring.
        startShowBannerAd = true;
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }


        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adContainer != null) {

                    addAdView(adContainer);
                    // The impression came before startShowAd, so the deferred show notification is
                    // sent here.
                    if (isNotifyShow) {
                        notifyShowAd();
                    }
                }

            }
        });
    }

    /**
     * Both flags are written from SDK callbacks and from the caller's thread, hence volatile.
     */
    private volatile boolean isNotifyShow = false;
    private volatile boolean startShowBannerAd = false;
    private BannerAdEventListener bannerAdListener = new BannerAdEventListener() {

        /**
         * Indicates that the ad has been dismissed and control has returned to the app
         */
        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            log("onAdDismissed");
            notifyCloseAd();
        }

        /**
         * Indicates that the ad is being shown full-screen
         */
        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            log("onAdDisplayed");
        }

        /**
         * Indicates that the flow has passed to a landingPage outside the application. For instance, Ad Store, Browser, Map etc.
         */
        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            log("onUserLeftApplication");
        }

        /**
         * Indicates that a user interaction has happened on the ad
         */
        @Override
        public void onAdClicked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
            log("onAdClicked");
            notifyClickAd();
        }

        /**
         * Indicates that the viewContainer of the ad is on screen.
         */
        @Override
        public void onAdImpression(@NonNull InMobiBanner inMobiBanner) {
            log("onAdImpression startShowBannerAd " + startShowBannerAd);
            // Show is reported only once startShowAd has run; otherwise it is remembered for
            // startShowAd to report.
            if (startShowBannerAd) {
                notifyShowAd();
            } else {
                isNotifyShow = true;
            }

        }

        /**
         * Indicates that the requested ad could not be received
         */
        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            log("onAdLoadFailed: " + inMobiAdRequestStatus.getMessage());
            // The SDK's status message is passed on as the failure reason.
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }

        /**
         * Indicates that an ad was successfully received.
         *
         * <p>The integrator should take note of this call as
         * one that indicates that an ad is available for display.
         */
        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo adMetaInfo) {
            // Retrieve the creative ID from AdMetaInfo
            if (adMetaInfo != null){
                // Stored before notifyRequestAdSuccess so the creative id is already set when
                // success is handled.
                String creativeId = adMetaInfo.getCreativeID();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            log("onAdLoadSucceeded");
            notifyRequestAdSuccess();
        }


    };

    private int dp2px(int dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 50 dp at density 2.625 is
        // 131.25 + 0.5, giving 131.
        return (int) ((float) dp * density + 0.5F);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Inmobi Banner " + msg);
    }

}
