/*
 * Loads and shows a Fyber interstitial through the Inneractive SDK for the shared ad controller.
 * startRequestAd checks the comma-separated app id and placement id, then asks FyberInitManager to
 * initialize the SDK; only on successful init is a new ad spot built with a fullscreen unit
 * controller and its request sent. requestListener turns the outcome into the base class success
 * or failure notifications, and isLoaded reads the spot's ready state. startShowAd wires
 * eventsListener and videoContentListener onto the selected controller and shows it on the UI
 * thread, while onFinishClearCache destroys the spot.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveMediationName;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;

import ads.revenue.LogUtil;

public class FyberInterstitialAdapter extends InterstitialAdapter {

    /**
     * Replaced on each successful init; it is null before the first request and after
     * onFinishClearCache.
     */
    private InneractiveAdSpot mInterstitialSpot;
    public static final int ADPLAT_ID = 678;

    public FyberInterstitialAdapter(Context context, config.AdPlatConfig3 adsConfig, config.AdPlatConfig platConfig, listener.AdControllerListener adControllerListener) {
        super(context, adsConfig, platConfig, adControllerListener);
    }

    @Override
    public boolean isLoaded() {
        // A spot that exists but has no ready ad counts as not loaded.
        if (mInterstitialSpot != null && mInterstitialSpot.isReady()) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mInterstitialSpot != null) {
            mInterstitialSpot.destroy();
            mInterstitialSpot = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log( " startRequestAd 广告开始");

        // adIdVals must hold at least an app id and a placement id, e.g. "app,123"; fewer entries
        // or an empty one rejects the request with false.
        String[] config = adPlatConfig.adIdVals.split(",");

        if(config.length < 2){
            return false;
        }
        String appId = config[0];
        String pid = config[1];
        log("pid : "+pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // The full adIdVals string goes to the init manager; the spot is only created once init
        // reports success, and the fail callback does nothing.
        FyberInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("start request");
                // The previous spot is destroyed before the field is overwritten, so only the
                // newest spot stays referenced.
                if (mInterstitialSpot != null) {
                    mInterstitialSpot.destroy();
                }
                mInterstitialSpot = InneractiveAdSpotManager.get().createSpot();
                mInterstitialSpot.setMediationName(InneractiveMediationName.OTHER);
                // This is the only unit controller added, which is what lets startShowAd cast the
                // selected controller to the fullscreen type.
                InneractiveFullscreenUnitController mInterstitialUnitController = new InneractiveFullscreenUnitController();
                mInterstitialSpot.addUnitController(mInterstitialUnitController);

                InneractiveAdRequest mInterstitialAdRequest = new InneractiveAdRequest(pid);
                // The listener is set before requestAd so the result callback reaches it.
                mInterstitialSpot.setRequestListener(requestListener);
                mInterstitialSpot.requestAd(mInterstitialAdRequest);
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
        // True only means init was started; the ad result arrives later through requestListener.
        return true;
    }

    @Override
    public void startShowAd() {
        log( " startShowAd");
        // Showing runs on the UI thread and is skipped when the activity is finishing; a spot that
        // is not ready only logs.
        if (ctx != null && !(((Activity) ctx).isFinishing())) {
            ((Activity) (ctx)).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mInterstitialSpot != null && mInterstitialSpot.isReady()) {
                        InneractiveFullscreenUnitController fullscreenController = (InneractiveFullscreenUnitController) mInterstitialSpot.getSelectedUnitController();
                        fullscreenController.setEventsListener(eventsListener);
                        
                        // Listen for video content events.
                        InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();
                        videoContentController.setEventsListener(videoContentListener);
                        fullscreenController.addContentController(videoContentController);
                        
                        fullscreenController.show((Activity) (ctx));
                    } else {
                        log("The Interstitial ad is not ready yet.");
                    }
                }
            });
        }
    }

    private InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            // Callbacks from a spot already replaced by a newer request are ignored so they cannot
            // report success for the wrong spot.
            if (inneractiveAdSpot != mInterstitialSpot) {
                return;
            }
            log("Interstitial loaded successfully!");
            notifyRequestAdSuccess();
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
            // Connection errors and timeouts share one network message, no fill gets its own, and
            // any other code is reported by its name.
            if (inneractiveErrorCode == InneractiveErrorCode.CONNECTION_ERROR || inneractiveErrorCode == InneractiveErrorCode.CONNECTION_TIMEOUT) {
                notifyRequestAdFail(" net error 网络错误");
            } else if (inneractiveErrorCode == InneractiveErrorCode.NO_FILL) {
                notifyRequestAdFail(" InneractiveErrorCode.NO_FILL");
            } else {
                notifyRequestAdFail(" error：" + inneractiveErrorCode);
            }
        }
    };

    private VideoContentListener videoContentListener = new VideoContentListener() {
        @Override
        public void onProgress(int totalSeconds, int position) {
        }

        @Override
        public void onCompleted() {
            log("Interstitial: Got video content completed event");
        }

        @Override
        public void onPlayerError() {
            log("Interstitial: Got video content play error event");
        }

    };

    /**
     * Of the two onAdImpression overloads, only the one carrying ImpressionData records the
     * creative id and notifies a show.
     */
    private InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener = new InneractiveFullscreenAdEventsListenerWithImpressionData() {
        @Override
        public void onAdImpression(InneractiveAdSpot adSpot) {
        }

        @Override
        public void onAdClicked(InneractiveAdSpot adSpot) {
            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdDismissed(InneractiveAdSpot adSpot) {
            log(" onAdDismissed");
            notifyCloseAd();
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
            log(" onAdEnteredErrorState");
            // Display errors are passed on with code 0 and the SDK's message.
            notifyShowAdError(0,adDisplayError.getMessage());
        }

        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot, ImpressionData impressionData) {
            log(" onAdImpression");
            // When impression data is missing the creative id is left as it was and the show is
            // still reported.
            if(impressionData != null){
                String creative = impressionData.getCreativeId();
                log( "creativeId:" + creative);
                setCreativeId(creative);
            }

            notifyShowAd();
        }
    };


    private void log(String msg){
        // The tag is built from platId at each call rather than cached.
        String tag = adPlatConfig.platId + "------Fyber Interstitial ";
        LogUtil.LogDByDebug(tag + msg);
    }
}
