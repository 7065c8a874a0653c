/*
 * Adapts an interstitial SDK to InterstitialAdapter. startRequestAd splits the config's
 * comma-separated ids, initialises the SDK through DravivanInitManager, and once init succeeds
 * registers the listener and loads by placement id. The listener forwards load, click, display,
 * close and display-failure events to the base class notify methods. mPid is set during the
 * request and read by isLoaded, startShowAd and onFinishClearCache, so startRequestAd must run
 * before those. isReportShowError keeps display failures to one report per load.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.dravivan.sdk.ad.interstitial.InterstitialAd;
import com.dravivan.sdk.ad.interstitial.InterstitialAdListener;
import com.dravivan.sdk.ad.utils.error.Error;

import config.AdPlatConfig;
import config.AdPlatConfig3;
import listener.AdControllerListener;
import ads.revenue.LogUtil;

public class DravivanInterstitialAdapter extends InterstitialAdapter {
    /**
     * Placement id from the second entry of adIdVals; it stays null until startRequestAd parses
     * the config.
     */
    private String mPid;
    /**
     * Set by the first display failure and cleared in loadInter, so each load sends at most one
     * show-error and close notification.
     */
    private boolean isReportShowError = false;
    private static final String TAG = "------ZDravivan Interstitial ";
    public static final int ADPLAT_ID = 258;
    public DravivanInterstitialAdapter(Context context, AdPlatConfig3 platConfig, AdPlatConfig adListener, AdControllerListener sdkListener) {
        super(context, platConfig, adListener, sdkListener);
    }

    @Override
    public boolean startRequestAd() {
        // ctx must be an Activity here, since it is cast; a finishing activity ends the request
        // with false.
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;
        log("startRequestAd ");
        // adIdVals holds "appKey,pid": "k1,p9" gives appKey k1 and mPid p9, a single value fails
        // below, and entries past the second are ignored.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appKey = adIds[0];
        mPid = adIds[1];

        // true is returned as soon as init is requested; the load result arrives later through the
        // listener, and init failure notifies nothing.
        DravivanInitManager.getInstance().initSDK(ctx, appKey, new AppBaseInitManager.InitListener() {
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
        // The listener is registered before loadAd so that callbacks for this load reach the
        // adapter.
        InterstitialAd.setAdListener(mPid,mInterstitialAdListener);
        InterstitialAd.loadAd(mPid);
        // Cleared for every new load so that load can report its own display failure.
        isReportShowError = false;
    }

    @Override
    public boolean isLoaded() {
        return InterstitialAd.isReady(mPid);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Releases the SDK ad for mPid and drops this adapter's listener reference.
        InterstitialAd.destroy(mPid);
        mInterstitialAdListener = null;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, and nothing is shown or notified
                // when the ad is not ready.
                if (isLoaded()) {
                    InterstitialAd.showAd(mPid);
                }
            }
        });
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onAdLoadSuccess(String pid) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(String pid, Error error) {
            // The message stays empty when the SDK passes no error.
            String errorMsg = "";
            if (error != null) {
                errorMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed "+ errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onAdClicked(String pid) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayed(String pid) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdClosed(String pid) {
            log("onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayFailed(String pid, Error error) {
            String errorMsg = "";
            if (error != null) {
                errorMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed "+errorMsg);
            // Only the first failure reports error code 0 and closes the ad; later failures are
            // only logged.
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(0, errorMsg);
            notifyCloseAd();
        }
    };

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }


}
