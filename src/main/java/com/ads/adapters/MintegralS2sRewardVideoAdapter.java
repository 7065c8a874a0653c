/*
 * Runs a bid-then-load rewarded video flow through BidManager and MBBidRewardVideoHandler.
 * preLoadBid reads the app and unit ids from the comma-separated adIdVals and makes sure the SDK
 * is initialized. It then builds a BidRequest with the buyer token and an optional floor price.
 * onBidResult stores the returned payload, price and notice URLs, and startRequestAd creates a
 * handler on the UI thread that loads from that payload. The listener turns SDK callbacks into
 * base-class notifications, and startShowAd plays once the bid is ready. The unit id, payload and
 * handler are shared fields, so preLoadBid and onBidResult must run before startRequestAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.diagnostics.PriceFormatter;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.revenue.LogUtil;
import bidding.BidRequest;
import bidding.BidResult;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import java.util.Map;

public class MintegralS2sRewardVideoAdapter extends VideoAdAdapter {
    public static final int ADPLAT_S2S_ID = 789;
    /**
     * Replaced on each startRequestAd and dropped by onFinishClearCache; isLoaded and showing both
     * need it non-null and bid-ready.
     */
    private MBBidRewardVideoHandler mMTGRewardVideoHandler;
    /**
     * Shared by every handler this adapter creates.
     */
    public RewardVideoListener mRewardVideoListener = new RewardVideoListener() {
        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String s) {
            log("onShowFail");
            // A show failure reports code 0 and then also closes, so the caller is released as on
            // a normal close.
            notifyShowAdError(0, s);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            log("onVideoComplete");
            // Completion marks the video done and grants the reward with an empty string; the
            // RewardInfo passed to onAdClose is not consulted.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow");
        }

        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {//激励视频素材加载成功
            log("onLoadSuccess");
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {//激励视频广告加载状态成功
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // A load success only counts if the handler still exists and reports a ready bid.
            // Otherwise it is reported as a request failure so the caller can request again. The
            // handler can be null if onFinishClearCache ran before this callback.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                // The request id is what gets recorded as the creative id; the creative-with-unit
                // id is only logged.
                String creativeId = mMTGRewardVideoHandler.getRequestId();
                String creativeIdWithUnitId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                log("creativeId:" + creativeId);
                log(" creativeIdWithUnitId:" + creativeIdWithUnitId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMessage) {//激励广告加载失败
            log("onVideoLoadFail errorMsg = " + errorMessage);
            notifyRequestAdFail("errorMsg = " + errorMessage);
        }
    };
    /**
     * Bid payload from onBidResult, consumed by loadFromBid in startRequestAd.
     */
    private String mPayload;
    private String mUnitid;
    private String mAppid;
    /**
     * Kept so receiveBidResult can send its win and loss notice URLs.
     */
    private BidResult resultBidder;

    public MintegralS2sRewardVideoAdapter(Context context, AdPlatConfig2 adPlatConfig, AdPlatConfig interstitialAdListener, VideoAdListener videoAdListener) {
        super(context, adPlatConfig, interstitialAdListener, videoAdListener);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mintegral S2S Video ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady();
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // resultBidder is dereferenced, so it must be non-null.
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMTGRewardVideoHandler != null) {//设置监听器为空
            // Clearing the listener before dropping the handler keeps late callbacks from a
            // discarded handler from reaching this adapter.
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        String adIdVal = adPlatConfig.adIdVals;
        // Example: "a,b,c" gives app id "a" and unit "c", and the middle entry is not read here.
        // Java's split drops trailing empty strings, so "a,b," yields two entries and no bid.
        String[] appKeys = adIdVal.split(",");
        if (appKeys.length < 3) {
            return null;
        }
        mAppid = appKeys[0];
        mUnitid = appKeys[2];
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        // ctx is used as an Activity; no bid is made once it is finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // If the SDK is not initialized yet, init is started and this round returns no bid; a
        // later preLoadBid can bid once init has finished.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        // The buyer uid becomes the bid token.
        String buyerid = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerid);
        BidRequest bidRequest = new BidRequest().setAppId(mAppid)
                .setPlacementId(mUnitid)
                .setPlatId(PriceFormatter.format(15))
                .setAdzTag(PriceFormatter.format(adPlatConfig.platId))
                .setInstl(0)
                .setToken(buyerid)
                .setSdkVer("MAL_16.5.91")
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
        String floorFlag = adzConfig.customParams.get("s2s_return_floor_price");
        // The floor price is sent unless the custom param is exactly "0"; a missing key gives
        // null, which is not "0", so the floor is on by default.
        boolean s2sReturnFloorPrice = !TextUtils.equals(floorFlag, "0");
        if (s2sReturnFloorPrice) {
            bidRequest.setS2s_return_floor_price(s2sReturnFloorPrice);
            double price = getConfigAdPrice();
            bidRequest.setBidFloor(price);
            bidRequest.setBidFloorCur("USD");
        }
        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String winnerDomin, Map<String, Object> extra) {
        super.receiveBidResult(isWin, secondPrice, winnerDomin, extra);
        // Without a stored bid result only the base handling runs, and there are no URLs to
        // report.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), secondPrice, winnerDomin);
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // Returns false when the activity is gone; otherwise returns true at once, and the outcome
        // arrives later through the listener.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMTGRewardVideoHandler = new MBBidRewardVideoHandler(ctx, "", mUnitid);
                mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
                // With no payload the handler is created but nothing is loaded, so no load
                // callback is triggered from here.
                if (!TextUtils.isEmpty(mPayload)) {
                    if (mMTGRewardVideoHandler != null) {
                        mMTGRewardVideoHandler.loadFromBid(mPayload);
                    }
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
                if (mMTGRewardVideoHandler != null) {
                    // If the bid is not ready nothing is shown, and no callback fires from this
                    // path.
                    if (mMTGRewardVideoHandler.isBidReady()) {//判断素材是否就绪
                        mMTGRewardVideoHandler.showFromBid();// 注意调用这个播放激励视频广告接口。
                    }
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
}
