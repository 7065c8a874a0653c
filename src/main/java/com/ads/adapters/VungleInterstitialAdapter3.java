/*
 * Wraps the interstitial SDK in the bidding flow. preLoadBid makes sure the SDK is initialised,
 * then builds a bid request that carries the SDK's bidding token and, unless disabled, a USD floor
 * price. onBidResult keeps the returned markup, which startRequestAd passes to a new
 * InterstitialAd's load, and startShowAd plays the ad on the UI thread once it can play. A single
 * listener turns the SDK callbacks into the adapter's load, show, click, close and error
 * notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig3;
import config.AdPlatConfig;
import app.helper.UserAppHelper;
import ads.revenue.LogUtil;
import listener.AdControllerListener;
import app.diagnostics.PriceFormatter;

import java.util.Map;

public class VungleInterstitialAdapter3 extends InterstitialAdapter {
    /**
     * Second value of adIdVals, set in preLoadBid; startRequestAd reads it, so preLoadBid must run
     * first.
     */
    private String placementId = null;

    private InterstitialAd mInterstitialAd;
    private BidResult resultBidder;
    /**
     * Bid payload handed to load in startRequestAd.
     */
    private String adMarkup;
    public static final int ADPLAT_S2S_ID = 790;

    public VungleInterstitialAdapter3(Context context, AdPlatConfig3 adPlatConfig,
                                      AdPlatConfig adzConfig, AdControllerListener adInterstitialPresenter) {
        super(context, adPlatConfig, adzConfig, adInterstitialPresenter);

    }


    private void log(String msg) {
        String prefix = this.adPlatConfig.platId + "------Vungle S2S Interstitial ";
        LogUtil.LogDByDebug(prefix + msg);
    }

    @Override
    public boolean isLoaded() {

        // True only when an ad object exists and the SDK reports it can play now.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + this.adPlatConfig.adIdVals);
        String adIdVal = this.adPlatConfig.adIdVals;
        String[] adIdAry = adIdVal.split(",");
        if (adIdAry.length < 2) {
            return null;
        }
        // placementId is stored before the init check, so it is set even when this call returns
        // null.
        placementId = adIdAry[1];

        // If the SDK is not initialised yet, initialisation is started and this round returns null
        // with no bid; a later call can bid once init has finished.
        if (!VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().initSDK(ctx, adIdAry[0], null);
            log(" vungle s2s not init");
            return null;
        }

        String bidderToken = VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext());

        BidRequest bidRequest = new BidRequest().setAppId(adIdAry[0]).setPlacementId(placementId)
                .setPlatId(PriceFormatter.format(7))
                .setAdzTag(PriceFormatter.format(adPlatConfig.platId))
                .setInstl(1)
                .setToken(bidderToken)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        //参数s2s_return_floor_price  1 返回保底价格 通用保底参数
        boolean b = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        // The floor is sent unless s2s_return_floor_price is exactly "0". A missing key gives
        // null, which is not equal to "0", so the floor is still sent.
        if (b) {
            bidRequest.setS2s_return_floor_price(b);
            double adPrice = getConfigAdPrice();
            bidRequest.setBidFloor(adPrice);
            bidRequest.setBidFloorCur("USD");
        }

        return bidRequest;
    }


    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        adMarkup = bidResult.getPayLoad();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWin, double cpm, String seat, Map<String, Object> ext) {
        super.receiveBidResult(isWin, cpm, seat, ext);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), cpm, seat);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始 ");
        // Each request builds a fresh ad object and replaces the earlier one. load uses the bid
        // markup, so this must follow onBidResult.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());
        mInterstitialAd.setAdListener(mInterstitialAdListener);
        mInterstitialAd.load(adMarkup);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // ctx is cast to Activity, so a non-Activity context is not expected here.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // isLoaded is checked again on the UI thread; if the ad cannot play, nothing
                // happens and no error is reported.
                if (isLoaded()) {
                    mInterstitialAd.play(ctx);
                }
            }
        });
    }


    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
    }


    /**
     * Shared by every ad object made in startRequestAd, so its callbacks always report through
     * this adapter.
     */
    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseAd();
        }


        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }


        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");

            // The creative id falls back to an empty string when the SDK passes no ad.
            setCreativeId(baseAd !=null?baseAd.getCreativeId():"");

            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail("no ad");
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToPlay " + vungleError.getErrorMessage());
            int errorCode = vungleError.getCode();
            String errorMessage = vungleError.getErrorMessage();
            notifyShowAdError(errorCode, errorMessage);
            notifyCloseAd();
        }
    };


}
