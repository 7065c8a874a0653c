/*
 * Runs a Mintegral rewarded video as a two-phase client-side bid. preLoadBid reads the unit id
 * from the third field of adIdVals, asks BidManager for a bid and reports its price through
 * notifyBidPrice. receiveBidResult sends a win or loss notice on the stored response.
 * startRequestAd then loads the video from that response's bid token, and the RewardVideoListener
 * callbacks turn SDK events into adapter notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import bidding.BidRequest;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.revenue.LogUtil;

import java.util.Map;

public class MintegralC2SRewardVideo extends VideoAdAdapter {

    public String mUnitid;
    public static final int ADPLAT_C2S_ID = 326;
    /**
     * Set only by a bid that carries both a token and a price. While it is null, startRequestAd
     * loads nothing and receiveBidResult sends no notice.
     */
    private BidResponsed responsed;
    private MBBidRewardVideoHandler mMTGRewardVideoHandler = null;
    public RewardVideoListener mRewardVideoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            log("onVideoLoadSuccess:" + mBridgeIds.getUnitId());
            // A load success counts only if the handler reports a ready bid ad; its request id is
            // then stored as the creative id.
            if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                String creativeId = mMTGRewardVideoHandler.getRequestId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }
        }

        @Override
        public void onLoadSuccess(MBridgeIds mBridgeIds) {
            log("onLoadSuccess");
        }

        @Override
        public void onVideoLoadFail(MBridgeIds mBridgeIds, final String errorMsg) {
            log("onVideoLoadFail errorMsg = " + errorMsg);
            notifyRequestAdFail("errorMsg = " + errorMsg);
        }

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
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            log("onShowFail");
            // A show failure is reported with code 0 and then also as a close.
            notifyShowAdError(0, errorMsg);
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            log("onVideoAdClicked");

            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            // Completion both finishes the video and grants the reward, with an empty reward
            // string.
            log("onVideoComplete");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }


        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log("onEndcardShow");
        }

    };

    public MintegralC2SRewardVideo(Context context, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig, VideoAdListener videoListener) {
        super(context, adzConfig, adPlatConfig, videoListener);
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    @Override
    public boolean isLoaded() {
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (mMTGRewardVideoHandler != null) {
            // The listener is detached before the handler is dropped, so late SDK callbacks no
            // longer reach this adapter.
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        String[] adid = adPlatConfig.adIdVals.split(",");
        // At least three fields are required; for "a,b,c" the unit id is "c".
        if (adid.length < 3)
            return null;

        mUnitid = adid[2];
        if (TextUtils.isEmpty(mUnitid))
            return null;
        if (ctx == null || ((Activity) ctx).isFinishing())
            return null;
        // If the SDK is not initialised yet, init is started and this call places no bid.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        BidManager mBidManager = new BidManager("", mUnitid);
        mBidManager.setBidListener(new BidListennning() {
            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                // A missing response, token or price is reported as a zero bid.
                if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken())
                ||TextUtils.isEmpty(bidResponsed.getPrice())) {
                    notifyBidPrice(0);
                    return;
                }
                // The price string is divided by 1000, so "2500" becomes 2.5. Non-numeric text
                // makes Double.parseDouble throw NumberFormatException.
                double highPrice = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                responsed = bidResponsed;
                notifyBidPrice(highPrice);
            }

            @Override
            public void onFailed(String error) {
                log("onFailed msg " + error);
                notifyBidPrice(0);
            }
        });
        mBidManager.bid();
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean supportBidding, double bidPrice, String lossWin, Map<String, Object> extras) {
        super.receiveBidResult(supportBidding, bidPrice, lossWin, extras);
        // The base class always sees the result; the Mintegral win or loss notice needs a stored
        // response.
        if (responsed == null)
            return;
        if (supportBidding) {
            responsed.sendWinNotice(ctx);//上报竞胜
        } else {
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handler is created lazily on the UI thread and reused by later requests
                // until onFinishClearCache clears it.
                if (mMTGRewardVideoHandler == null) {
                    mMTGRewardVideoHandler = new MBBidRewardVideoHandler(ctx, "", mUnitid);
                    mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
                }
                // Without a bid response nothing is loaded, although the method still returns
                // true.
                if (responsed != null && mMTGRewardVideoHandler != null)
                    mMTGRewardVideoHandler.loadFromBid(responsed.getBidToken());

            }
        });
        return true;
    }

    /**
     * Ad is only allowed to be displayed in isLoaded and the onVideoLoadSuccess callback
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                    mMTGRewardVideoHandler.showFromBid();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout is handled entirely by the inherited finish().
        finish();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String message) {
        String platTag = adPlatConfig.platId + "------"  + "Mintegral C2S Video ";
        LogUtil.LogDByDebug(platTag + message);
    }

}
