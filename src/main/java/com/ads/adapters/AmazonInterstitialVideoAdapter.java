/*
 * Runs an interstitial video ad that is bid on before it is loaded. preLoadBid reads an app id and
 * a slot id from the comma-separated config, starts the SDK, requests a bid and reports its price
 * (0.0 on failure) through notifyBidPrice, keeping the returned bid info string. startRequestAd
 * then fetches the ad with that stored bidInfo on the UI thread, and startShowAd shows it. The
 * listener turns SDK events into load, start, click, close, completion and reward notifications.
 * isLoad is true only between onAdLoaded and the next bid round or close.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;

import bidding.BidRequest;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.revenue.LogUtil;

public class AmazonInterstitialVideoAdapter extends VideoAdAdapter {

    public static final int ADPLAT_C2S_ID = 872;//c2s

    private DTBAdInterstitial adView;

    /**
     * Cleared at every preLoadBid and on close, and set only in onAdLoaded, so it reflects the ad
     * fetched in the current round.
     */
    private boolean isLoad = false;
    /**
     * Written by the bid success callback and read later by startRequestAd; if no bid has
     * succeeded yet, fetchAd receives null.
     */
    private String bidInfo;

    public AmazonInterstitialVideoAdapter(Context context, AdPlatConfig2 config2, AdPlatConfig adPlatConfig, VideoAdListener videoAdListener) {
        super(context, config2, adPlatConfig, videoAdListener);
    }

    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (adView != null) {
                    adView = null;
                }
            }
        });
    }

    @Override
    public void onPause() {
        log(" onPause");
    }

    @Override
    public void onResume() {
        log(" onResume");
    }

    @Override
    public BidRequest preLoadBid() {
        // Reset first so an early return below still leaves the adapter reporting nothing loaded.
        isLoad = false;
        log(" preLoadBid");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        String adIdVal = adPlatConfig.adIdVals;
        // Expected form is "appId,slotId", e.g. "a1,s9" gives appid "a1" and pid "s9"; with fewer
        // than two fields no bid is made.
        String[] adIdVals = adIdVal.split(",");
        if (adIdVals.length < 2) {
            return null;
        }
        String pid = adIdVals[1];

        String appid = adIdVals[0];

        AmazonSdkManager.getInstance().initSDK(ctx, appid, null);

        // Checked right after initSDK, so if initialization has not finished yet this round
        // returns null and places no bid.
        if (!AmazonSdkManager.getInstance().isInit()) {
            return null;
        }

        DTBAdRequest adLoader = new DTBAdRequest(ctx, new DTBAdNetworkInfo(DTBAdNetwork.CUSTOM_MEDIATION));
        adLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(pid));
        adLoader.loadAd(new DTBAdCallback() {

            @Override
            public void onFailure(@NonNull AdError adError) {
                log(" onFailure");
                // A failed bid is reported as a price of 0.0 rather than as an error.
                notifyBidPrice(0.0);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                log(" onSuccess");
                // The SDK price point is mapped by getPrice and divided by 1000, e.g. a mapped
                // value of 1500 gives a bid of 1.5.
                double bid = AmazonSdkManager.getPrice(SDKUtilities.getPricePoint(dtbAdResponse)) / 1000.0;

                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);

                String creativeId = dtbAdResponse.getCrid();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);

                notifyBidPrice(bid);

            }
        });

        // Returned at once; the actual price arrives later, asynchronously, through
        // notifyBidPrice.
        return new BidRequest();
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Each request builds a new interstitial and replaces any earlier one, using the
                // shared listener below.
                adView = new DTBAdInterstitial(ctx, listener);
                adView.fetchAd(bidInfo);

            }
        });

        // True only means the fetch was posted; the outcome arrives through the listener.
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
                // adView may be null here if nothing was fetched or the cache was cleared.
                if (adView != null) {
                    adView.show();
                }
            }
        });

    }

    @Override
    public boolean isPreLoadBid() {
        // Tells the caller that this adapter must go through preLoadBid before startRequestAd.
        return true;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Amazon C2S video " + "-" + msg);
    }

    private DTBAdInterstitialListener listener = new DTBAdInterstitialListener() {

        @Override
        public void onAdError(View view) {
            // Only delegates to the interface's default method, so no failure notification is
            // raised from here.
            DTBAdInterstitialListener.super.onAdError(view);
        }

        @Override
        public void onAdClicked(View view) {
            log(" onAdClicked ");
        }

        @Override
        public void onAdClosed(View view) {
            log(" onAdClosed ");
            // A shown ad is used up: until the next bid round fetches a new one nothing is loaded.
            isLoad = false;
            notifyCloseVideoAd();
        }

        @Override
        public void onAdFailed(View view) {
            log(" onAdFailed ");
            notifyRequestAdFail("");
        }

        @Override
        public void onAdLeftApplication(View view) {
            log(" onAdLeftApplication ");
            // Leaving the app is what counts as a click; onAdClicked only logs.
            notifyClickAd();
        }

        @Override
        public void onAdLoaded(View view) {
            log(" onAdLoaded ");
            isLoad = true;
            notifyRequestAdSuccess();

        }

        @Override
        public void onAdOpen(View view) {
            log(" onAdOpen ");
        }

        @Override
        public void onImpressionFired(View view) {
          log(" onImpressionFired ");
            // The impression is treated as the start of the video.
            notifyVideoStarted();
        }

        @Override
        public void onVideoCompleted(View view) {
            log(" onVideoCompleted");
            // Completion is reported both as finished and as rewarded, with an empty reward
            // string.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }


    };
}
