/*
 * Wires an interstitial ad SDK into a server-to-server bidding flow. preLoadBid reads the app id
 * and placement id from the platform config, starts SDK init when needed, and builds a BidRequest
 * around an SDK bidding token and an optional floor price. onBidResult keeps the bid and its id,
 * and startRequestAd needs that id before it loads the ad. receiveBidResult later reports the win
 * or loss using the stored bid's notice URLs. A single shared SDK listener forwards load, display,
 * click and close events to the base class notify methods.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dravivan.sdk.ad.interstitial.InterstitialAd;
import com.dravivan.sdk.ad.interstitial.InterstitialAdListener;
import com.dravivan.sdk.core.DravivanAds;

import java.util.Map;

import ads.revenue.LogUtil;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import listener.AdControllerListener;

public class DravivanS2SInterstitialAdapter extends InterstitialAdapter {
    public static final int ADPLAT_S2S_ID = 256;//平台id
    private final static String TAG = "------ZDravivan S2S Interstitial ";
    private String placementId;//广告id
    private String requestId;
    /**
     * Null until onBidResult runs; receiveBidResult reads the win and loss notice URLs from it.
     */
    private BidResult resultBidder;
    /**
     * Keeps a display failure from being reported more than once; nothing shown here resets it.
     */
    private boolean isReportShowError = false;


    public DravivanS2SInterstitialAdapter(Context ctx, AdPlatConfig3 dialogConfig, AdPlatConfig adPlatConfig, AdControllerListener listener) {
        super(ctx, dialogConfig, adPlatConfig, listener);
    }

    @Override
    public boolean isLoaded() {
        // Asks the SDK by placementId, which stays null until preLoadBid gets past SDK init.
        return InterstitialAd.isReady(placementId);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        InterstitialAd.destroy(placementId);
        // Destroys the SDK ad for this placement and drops the adapter's listener reference.
        mInterstitialAdListener = null;
    }

    private void loadInter() {
        // The listener is registered before loadAd so the load callbacks reach this adapter;
        // requestId ties the load to the winning bid.
        InterstitialAd.setAdListener(placementId, mInterstitialAdListener);
        InterstitialAd.loadAd(placementId, requestId);
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoadSuccess(String placementId) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(String placementId, com.dravivan.sdk.ad.utils.error.Error error) {
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdDisplayed(String placementId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String placementId, com.dravivan.sdk.ad.utils.error.Error error) {
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed " + msg);
            // After the first failure, later display failures are only logged.
            if (isReportShowError) return;
            isReportShowError = true;
            notifyShowAdError(0, msg);
            // A failed display is also reported as a close, right after the show error.
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(String placementId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String placementId) {
            log("onAdClosed ");
            notifyCloseAd();
        }
    };

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // For example "app1,place1" gives app id "app1" for init and placement "place1"; fewer
        // than two entries means no bid request.
        String[] aids = adPlatConfig.adIdVals.split(",");
        if (aids.length < 2)
            return null;
        if (!DravivanInitManager.getInstance().isInit()) {
            // The first call only starts init and returns null, so a bid request can be built only
            // on a later call once init has finished.
            DravivanInitManager.getInstance().initSDK(ctx, aids[0], null);
            return null;
        }
        this.placementId = aids[1];
        // The same timestamp goes into the token and the request.
        long timestamp = System.currentTimeMillis();
        String token = DravivanAds.getBiddingToken(placementId, timestamp);
        BidRequest bidRequest = new BidRequest()
                .setAppId(aids[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag("" +  adPlatConfig.platId)
                .setToken(token)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        // The floor is sent unless the custom param is exactly "0"; a missing key compares as not
        // equal, so by default the floor is sent, priced in USD.
        boolean returnFloorPrice = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        if (returnFloorPrice) {
            bidRequest.setS2s_return_floor_price(returnFloorPrice);
            bidRequest.setBidFloor(getConfigAdPrice());//瀑布流标准价格
            bidRequest.setBidFloorCur("USD");
        }
        return bidRequest;
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        requestId = bidResult.getBidId();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String reason, Map<String, Object> ext) {
        super.receiveBidResult(isWin, winnerPrice, reason, ext);
        // With no stored bid there are no notice URLs to report.
        if (resultBidder == null) return;
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, reason);
    }

    @Override
    public boolean startRequestAd() {
        // An empty requestId means no bid result has arrived yet, so the load is refused.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId))
            return false;
        log("startRequestAd ");
        loadInter();
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, at the moment the show runs.
                if (isLoaded()) {
                    InterstitialAd.showAd(placementId);
                }
            }
        });
    }
}
