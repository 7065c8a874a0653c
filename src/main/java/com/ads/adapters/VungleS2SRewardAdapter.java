/*
 * Rewarded-video adapter for server-to-server bidding with the Vungle SDK. preLoadBid builds a
 * BidRequest from the app id, placement id and SDK bidding token, and returns null when the config
 * is short or the SDK is not initialized yet. onBidResult stores the bid result and its payload as
 * ad markup, then reports the price. receiveBidResult forwards win or loss with the stored notice
 * URLs. startRequestAd loads a RewardedAd from the placement id and markup, so it needs preLoadBid
 * and onBidResult to have run first; the listener maps playback events to base-class
 * notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import app.diagnostics.PriceFormatter;
import app.helper.UserAppHelper;
import listener.VideoAdListener;
import ads.revenue.LogUtil;

import java.util.Map;

public class VungleS2SRewardAdapter extends VideoAdAdapter{

    public static final int ADPLAT_S2S_ID=790;//此适配器类型的ID

    /**
     * Set by preLoadBid; adMarkup is set by onBidResult, and startRequestAd reads both.
     */
    private String placementId = null;
    private RewardedAd mRewardedAd;
    private BidResult resultBidder;
    private String adMarkup;

    public VungleS2SRewardAdapter(Context ctx, AdPlatConfig2 adPlatConfig, AdPlatConfig adListener, VideoAdListener videoAdListener) {
        super(ctx, adPlatConfig, adListener, videoAdListener);
    }

    @Override
    public boolean isLoaded() {
        // canPlayAd lets the SDK decide readiness, so no separate load flag is kept.
        return mRewardedAd != null && mRewardedAd.canPlayAd();
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log( " onBidResult");
        this.resultBidder = bidResult;
        adMarkup = bidResult.getPayLoad();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public BidRequest preLoadBid() {
        log( " preLoadBid");
        // For "appA,place1", ids[0] "appA" is the app id and placementId becomes "place1"; a
        // single value returns null with no bid.
        String[] ids =  adPlatConfig.adIdVals.split(",");
        if(ids.length < 2)
            return null;
        placementId = ids[1];
        // Without init, this call starts initialization and returns null; a bid can only be built
        // by a later call.
        if(!VungleInitManager.getInstance().isInit()){
            VungleInitManager.getInstance().initSDK(ctx,ids[0],null);
            log(" vungle s2s not init");
            return null;
        }
        String token = VungleAds.getBiddingToken(UserAppHelper.getApplication().getApplicationContext());
        BidRequest bidRequest=new BidRequest()
                .setAppId(ids[0]).setPlacementId(placementId)
                .setPlatId(PriceFormatter.format(7))
                .setAdzTag(PriceFormatter.format(adPlatConfig.platId))
                .setInstl(0).setToken(token)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        // The floor is sent unless the custom param is exactly "0"; a missing param gives null,
        // which is not equal to "0", so the floor is included.
        String s2s_return_floor_price = adzConfig.customParams.get("s2s_return_floor_price");
        boolean need_floor_price =! TextUtils.equals(s2s_return_floor_price,"0");
        if (need_floor_price){
            bidRequest.setS2s_return_floor_price(need_floor_price);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double losePrice, String reason, Map<String, Object> expand) {
        super.receiveBidResult(isWin, losePrice, reason, expand);
        // Without a stored bid result there are no notice URLs, so only the base-class handling
        // runs.
        if(resultBidder == null)
            return;
        String nurl = resultBidder.getNurl();
        String lurl = resultBidder.getLurl();
        notifyDisplayWinner(isWin, nurl, lurl, losePrice, reason);
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut ");
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId+"------Vungle S2S Video ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        mRewardedAd = new RewardedAd(ctx, placementId, new AdConfig());
        mRewardedAd.setAdListener(mRewardedAdListener);
        // Loads the creative won in the auction; the result arrives through mRewardedAdListener.
        mRewardedAd.load(adMarkup);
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
                // Rechecked on the UI thread, since readiness can change between posting and
                // running.
                if (isLoaded()) {
                    mRewardedAd.play(ctx);
                }
            }
        });
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    private RewardedAdListener mRewardedAdListener = new RewardedAdListener() {
        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // Stays empty when no ad object is given, so the creative id is always set before
            // success is reported.
            String requestId = "";
            if (baseAd != null) {
                requestId = baseAd.getCreativeId();
            }
            setCreativeId(requestId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdRewarded(@NonNull BaseAd baseAd) {
            log("onAdRewarded ");
            // Completion is reported before the reward, in that order, with an empty reward value.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // The impression is what is reported as the video starting.
            notifyVideoStarted();
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToPlay ");
            // A playback failure is reported and then treated as a close, so the caller also sees
            // the video end.
            notifyShowAdError(vungleError.getCode(),vungleError.getErrorMessage());
            notifyCloseVideoAd();
        }
    };

}
