/*
 * Runs a Mintegral server-to-server bid whose interstitial is reported through the video listener.
 * preLoadBid reads the app id and unit id from the comma-separated config, starts the SDK on first
 * use and builds a BidRequest carrying the buyer token. onBidResult then stores the payload and
 * price, and receiveBidResult forwards the win or loss with the stored notice URLs. startRequestAd
 * builds the handler on the UI thread and loads from the stored payload, and startShowAd shows it
 * once the bid is ready. The shared flag canReportVideoComplete links show to close, so completion
 * and reward are reported only when onAdShow ran before onAdClose.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import app.diagnostics.PriceFormatter;
import listener.VideoAdListener;
import ads.revenue.LogUtil;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.Map;

public class MintegralBidInterstitialVideoAdapter extends VideoAdAdapter {

    // Intestitial 转 video 广告
    public static final int ADPLAT_S2S_ID = 240;
    /**
     * Built anew by each startRequestAd and null until then; isLoaded and the show path both check
     * it for null before use.
     */
    private MBBidInterstitialVideoHandler mbBidInterstitialVideoHandler;

    private String mAppid;
    private String mUnitid;

    /**
     * Bid payload taken from onBidResult; startRequestAd loads the ad only when this is non-empty.
     */
    private String mPayload;
    /**
     * Kept for its win and loss notice URLs, which receiveBidResult needs; while it is null, no
     * display notice is sent.
     */
    private BidResult resultBidder;

    /**
     * Set true by onAdShow, and false at the start of each show and on show failure; onAdClose
     * reads it, and volatile makes a write in one callback visible to the other.
     */
    private volatile boolean canReportVideoComplete = false;

    public MintegralBidInterstitialVideoAdapter(Context context,
                                                AdPlatConfig2 adPlatConfig2, AdPlatConfig adPlatConfig,
                                                VideoAdListener listener) {
        super(context, adPlatConfig2, adPlatConfig, listener);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mintegral S2S Inters To Video ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        return mbBidInterstitialVideoHandler != null
                && mbBidInterstitialVideoHandler.isBidReady();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        mPayload = resultBidder.getPayLoad();
        // The bid price is reported at once, so the caller can compare it before any ad is loaded.
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (interstitialListener != null) {
            interstitialListener = null;
        }
        if (mbBidInterstitialVideoHandler != null) {
            mbBidInterstitialVideoHandler = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // adIdVals needs at least three comma parts: part 0 is the app id and part 2 the unit id,
        // and part 1 is not read; for example "a,b,c" gives app a and unit c, while "a,b" returns
        // null with no request.
        String adIds[] = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 3) {
            return null;
        }
        mAppid = adIds[0];
        mUnitid = adIds[2];

        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }

        // ctx is cast to Activity, and no bid is built while that Activity is finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        MintegralInitManager manager = MintegralInitManager.getInstance();
        // If the SDK has not started, this call starts it and returns null, so the first round
        // after launch sends no bid request.
        if (!manager.isInit()) {
            manager.initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);

        // Uses the buyer uid as the token; setInstl(1) marks the bid as interstitial inventory.
        BidRequest request = new BidRequest().setAppId(mAppid).setPlacementId(mUnitid).setPlatId(PriceFormatter.format(15))
                .setAdzTag(PriceFormatter.format(adPlatConfig.platId)).setInstl(1).setToken(buyerid)
                .setSdkVer("MAL_16.5.91")
                .setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
        // The floor is sent unless the custom param is exactly "0"; a missing key yields null,
        // which is not equal to "0", so the floor is still sent.
        boolean s2sReturnFloorPrice = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        if (s2sReturnFloorPrice) {
            request.setS2s_return_floor_price(s2sReturnFloorPrice);
            request.setBidFloor(getConfigAdPrice());
            request.setBidFloorCur("USD");
        }
        return request;
    }

    @Override
    public void receiveBidResult(boolean isWinnwer, double newPrice, String errorMsg, Map<String, Object> extra) {
        // The base class is updated first; the notice is skipped when no bid result was stored.
        super.receiveBidResult(isWinnwer, newPrice, errorMsg, extra);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinnwer, resultBidder.getNurl(), resultBidder.getLurl(), newPrice, errorMsg);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Returns true as soon as the work is posted, and the outcome arrives later through
        // interstitialListener.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh handler is made on every request; with an empty payload no load starts,
                // so nothing is notified from here.
                mbBidInterstitialVideoHandler = new MBBidInterstitialVideoHandler(ctx, "", mUnitid);
                mbBidInterstitialVideoHandler.setInterstitialVideoListener(interstitialListener);
                if (!TextUtils.isEmpty(mPayload) && mbBidInterstitialVideoHandler != null) {
                    mbBidInterstitialVideoHandler.loadFromBid(mPayload);
                }
            }
        });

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
                // Reset before each show so state left by an earlier show cannot lead to a reward
                // on this close.
                canReportVideoComplete = false;
                if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                    mbBidInterstitialVideoHandler.showFromBid();
                }
            }
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    private NewInterstitialListener interstitialListener = new NewInterstitialListener() {
        @Override
        public void onResourceLoadSuccess(MBridgeIds unitId) {
            log("onResourceLoadSuccess 请求成功" + unitId);

            // A load success counts only if the handler also reports the bid ready; otherwise it
            // is turned into a request failure.
            if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {

                String creativeId = mbBidInterstitialVideoHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds unitId, String errorCode) {
            log("id: " + unitId + "onResourceLoadFail 请求失败 errorCode :" + errorCode);
            notifyRequestAdFail(errorCode);
        }

        @Override
        public void onAdClose(MBridgeIds unitId, RewardInfo mbridgeNIRewardInfo) {
            log(" onAdClose 广播广告 " + unitId);
            // Completion and reward are sent only when onAdShow fired for this show; a close
            // without a show only reports the close.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onShowFail(MBridgeIds unitId, String errorMsg) {
            log("id: " + unitId + " onShowFail 展示失败" + errorMsg);
            canReportVideoComplete = false;
            notifyShowAdError(0, errorMsg);
        }

        @Override
        public void onAdShow(MBridgeIds unitId) {
            log("id: " + unitId + " onAdShow 展示广告");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onAdClicked(MBridgeIds unitId) {
            log(" onAdClicked 点击广告" + unitId);
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds unitId) {
            log(" onVideoComplete" + unitId);
        }

        @Override
        public void onEndcardShow(MBridgeIds unitId) {
            log(" ==onEndcardShow==" + unitId);
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds unitId) {
            log("onLoadCampaignSuccess:" + unitId);

        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds unitId, RewardInfo mbridgeNIRewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + unitId);
        }
    };
}
