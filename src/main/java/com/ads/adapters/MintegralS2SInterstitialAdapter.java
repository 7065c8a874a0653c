/*
 * Provides interstitial ads through server-to-server bidding with the Mintegral SDK. The expected
 * order is preLoadBid, then onBidResult, then startRequestAd, then startShowAd. preLoadBid builds
 * a BidRequest from adIdVals, the SDK buyer token and the adz config. The bidding layer returns
 * the winning result through onBidResult, which stores the payload and reports the price.
 * startRequestAd builds a handler on the UI thread and loads from that payload, and the listener
 * turns SDK callbacks into load, show, click and close notices. receiveBidResult passes the
 * auction outcome back using the win and loss URLs from the stored result.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import app.diagnostics.PriceFormatter;
import listener.AdControllerListener;
import ads.revenue.LogUtil;

import java.util.Map;

public class MintegralS2SInterstitialAdapter extends InterstitialAdapter {

    public static final int ADPLAT_S2S_ID = 789;

    /**
     * Created in startRequestAd and cleared in onFinishClearCache. While it is null, isLoaded
     * returns false and showing does nothing.
     */
    private MBBidNewInterstitialHandler mbBidNewInterstitialHandler;

    private String mAppid;
    private String mUnitid;
    /**
     * The bid payload from onBidResult. startRequestAd loads only when this is non-empty.
     */
    private String mPayload;

    private BidResult resultBidder;

    public MintegralS2SInterstitialAdapter(Context ctx, AdPlatConfig3 adPlatConfig, AdPlatConfig adListener,
                                           AdControllerListener adzConfig) {
        super(ctx, adPlatConfig, adListener, adzConfig);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mintegral S2S Inters ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        return mbBidNewInterstitialHandler != null && mbBidNewInterstitialHandler.isBidReady();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        // The result is kept so receiveBidResult can later report the win or loss with its URLs.
        this.resultBidder = resultBidder;
        mPayload = this.resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        if (videoListener != null) {
            videoListener = null;
        }

        if (mbBidNewInterstitialHandler != null) {
            mbBidNewInterstitialHandler = null;
        }

    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // At least three fields are needed. For "a,b,c", mAppid is "a" and mUnitid is "c". The
        // middle field is not read here, but initSDK receives the full string.
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 3) {
            return null;
        }
        mAppid = adIdVals[0];
        mUnitid = adIdVals[2];


        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // If the SDK is not initialized yet, initialization is started and this bid attempt
        // returns null. A later call can bid once init is done.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);

            return null;
        }

        // The buyer uid from BidManager goes into the request as its token.
        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);

        BidRequest request = new BidRequest()
                .setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(PriceFormatter.intToString(15))
                .setAdzTag(PriceFormatter.intToString(adPlatConfig.platId))
                .setInstl(1)
                .setToken(buyerid)
                .setSdkVer("MAL_16.5.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // TextUtils.equals(null, "0") is false, so a missing "s2s_return_floor_price" parameter
        // still turns on the floor. Only an explicit "0" leaves out the floor price and currency.
        boolean flag = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        if (flag) {
            request.setS2s_return_floor_price(flag);
            request.setBidFloor(getConfigAdPrice());
            request.setBidFloorCur("USD");
        }
        return request;
    }

    @Override
    public void receiveBidResult(boolean isWin, double ecpm, String lossReason, Map<String, Object> extra) {
        // The base class handles the result first. If there is no stored bid result, no
        // display-winner notice is sent.
        super.receiveBidResult(isWin, ecpm, lossReason, extra);

        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), ecpm, lossReason);

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timed-out request ends the adapter through finish().
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every request builds a new handler that replaces any earlier one. The listener
                // is attached before loading so load callbacks are delivered.
                mbBidNewInterstitialHandler = new MBBidNewInterstitialHandler(ctx, "", mUnitid);
                mbBidNewInterstitialHandler.setInterstitialVideoListener(videoListener);
                // If the payload is empty, nothing is loaded and no callback follows, but the
                // method still returns true.
                if (!TextUtils.isEmpty(mPayload) && mbBidNewInterstitialHandler != null) {
                    mbBidNewInterstitialHandler.loadFromBid(mPayload);
                }
            }
        });

        // True only means the load was scheduled on the UI thread, not that it started or
        // succeeded.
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
                if (mbBidNewInterstitialHandler != null) {
                    // The ad is shown only when the bid is ready. Otherwise the call does nothing.
                    if (mbBidNewInterstitialHandler.isBidReady()) {
                        mbBidNewInterstitialHandler.showFromBid();
                    }
                }
            }
        });

    }

    private NewInterstitialListener videoListener = new NewInterstitialListener() {

        /**
         * Callback for an ad closed.
         */
        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo info) {
            log(" onAdClose 广播广告 " + ids);
            notifyCloseAd();

        }

        /**
         * Callback for onEndcard show.
         */
        @Override
        public void onEndcardShow(MBridgeIds ids) {
            log(" ==onEndcardShow==" + ids);
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            log("id: " + ids + " onAdShow 展示广告");
            notifyShowAd();
        }

        /**
         * Callback for ad click
         */
        @Override
        public void onAdClicked(MBridgeIds ids) {
            log(" onAdClicked 点击广告" + ids);
            notifyClickAd();
        }

        /**
         * Callback for ad complete play.
         */
        @Override
        public void onVideoComplete(MBridgeIds ids) {
            log(" onVideoComplete 视频播放完成" + ids);
        }

        /**
         * Callback for an ad loaded.
         */
        @Override
        public void onLoadCampaignSuccess(MBridgeIds ids) {
            // Campaign success is only logged. Success is reported from onResourceLoadSuccess once
            // the resources are ready.
            log("onLoadCampaignSuccess:" + ids);
        }

        /**
         * Callback for an ad loaded fail.
         */
        @Override
        public void onResourceLoadFail(MBridgeIds ids, String error) {
            log("id: " + ids + "onResourceLoadFail 请求失败 errorCode :" + error);
            notifyRequestAdFail(error);
        }

        /**
         * Callback for an ad loaded success.
         */
        @Override
        public void onResourceLoadSuccess(MBridgeIds ids) {
            log("onResourceLoadSuccess 请求成功" + ids);
            // Success needs both a handler and a ready bid. The request id then becomes the
            // creative id before success is reported, and every other case is reported as a
            // failure.
            if (mbBidNewInterstitialHandler != null) {
                if (mbBidNewInterstitialHandler.isBidReady()) {
                    // 获取creativeId
                    String requestId = mbBidNewInterstitialHandler.getRequestId();
                    log("creativeId:" + requestId);
                    setCreativeId(requestId);
                    notifyRequestAdSuccess();
                } else {
                    notifyRequestAdFail("虽然返回成功，实际失败");
                }

            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onShowFail(MBridgeIds ids, String error) {
            log("id: " + ids + " onShowFail 展示失败" + error);
            // A show failure is reported with code 0 and followed by a close notice, so the caller
            // treats the ad as finished.
            notifyShowAdError(0, error);
            notifyCloseAd();
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo info) {
            // Only logged. Closing is reported from onAdClose.
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + ids);
        }
    };

}
