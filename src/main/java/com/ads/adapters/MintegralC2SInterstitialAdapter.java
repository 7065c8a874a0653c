/*
 * Runs a client-side bid for an interstitial through the mbridge SDK, then loads and shows the ad
 * for that bid. preLoadBid reads the unit id from the third config field, requests a bid and
 * reports its price through notifyBidPrice, keeping a successful BidResponsed in responsed.
 * receiveBidResult sends a win or loss notice for that response, startRequestAd loads the ad from
 * its bid token on the UI thread, and startShowAd shows it once the handler is bid-ready. The
 * shared videoListener turns SDK callbacks into request, show, click and close notifications.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import bidding.BidRequest;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import listener.AdControllerListener;
import ads.revenue.LogUtil;

import java.util.Map;

public class MintegralC2SInterstitialAdapter extends InterstitialAdapter {
    public static final int ADPLAT_C2S_ID = 326;//平台id

    /**
     * Created in startRequestAd; isLoaded and startShowAd both need it non-null and bid-ready.
     */
    private MBBidNewInterstitialHandler mbBidInterstitialVideoHandler;
    public String mUnitid;
    /**
     * Last successful bid response; its token drives loadFromBid and it receives the win or loss
     * notice.
     */
    private BidResponsed responsed;

    public MintegralC2SInterstitialAdapter(Context context, AdPlatConfig3 adPlatConfigInterstitial, AdPlatConfig adBannerListener, AdControllerListener adBannerPresenter) {
        super(context, adPlatConfigInterstitial, adBannerListener, adBannerPresenter);

    }

    @Override
    public boolean isLoaded() {
        return mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (videoListener != null) {
            videoListener = null;
        }
        if (mbBidInterstitialVideoHandler != null) {
            mbBidInterstitialVideoHandler = null;
        }
    }

    @Override
    public boolean isPreLoadBid() {
        // Marks this adapter as bidding through preLoadBid before the normal request.
        return true;
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // The unit id is the third comma-separated field, e.g. "a,b,c" gives mUnitid "c"; fewer
        // than three fields or an empty third field returns null and no bid is made.
        String[] adids = adPlatConfig.adIdVals.split(",");
        if (adids.length < 3) {
            return null;
        }
        mUnitid = adids[2];//unitId

        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // If the SDK is not initialized, the whole adIdVals string is passed to initialization and
        // this round returns null, so bidding happens on a later call.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }

        // The bid manager is built with an empty placement id and the unit id.
        BidManager bidManager = new BidManager("", mUnitid);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                // A failed bid is reported as price 0.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                // A missing response, token or price also counts as price 0 and leaves responsed
                // unchanged.
                if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken())
                        || TextUtils.isEmpty(bidResponsed.getPrice())) {
                    notifyBidPrice(0);
                } else {
                    // The price string is divided by 1000, e.g. "1500" becomes 1.5, and the
                    // response is kept for loading and notices.
                    double mPrice = Double.parseDouble(bidResponsed.getPrice()) / 1000;
                    responsed = bidResponsed;
                    notifyBidPrice(mPrice);
                }
            }
        });
        bidManager.bid();
        // The empty BidRequest is returned at once; the price arrives later through the listener.
        return new BidRequest();
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String errorReason, Map<String, Object> extraInfo) {
        // Without a stored response there is nothing to notify, so only the base class handles the
        // result.
        super.receiveBidResult(isWin, winnerPrice, errorReason, extraInfo);
        if (responsed == null) {
            return;
        }
        if (isWin) {
            responsed.sendWinNotice(ctx);
        } else {
            // A loss is always reported with the price-not-highest code, whatever errorReason
            // says.
            responsed.sendLossNotice(ctx, BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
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
                // The handler is recreated on the UI thread for each request and given the shared
                // listener; without a stored bid response no load is started.
                mbBidInterstitialVideoHandler = new MBBidNewInterstitialHandler(ctx, "", mUnitid);
                mbBidInterstitialVideoHandler.setInterstitialVideoListener(videoListener);
                if (responsed != null) {
                    mbBidInterstitialVideoHandler.loadFromBid(responsed.getBidToken());
                }
            }
        });
        // True only means the load was scheduled; the outcome arrives through videoListener.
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
                // 在需要的时间点调用show即可
                if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                    // Showing is skipped without notice when the handler is missing or not
                    // bid-ready.
                    mbBidInterstitialVideoHandler.showFromBid();
                }
            }
        });
    }

    private NewInterstitialListener videoListener = new NewInterstitialListener() {
        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            log("onLoadCampaignSuccess:" + mBridgeIds);
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            //Returns successfully.
            log("onResourceLoadSuccess 请求成功" + mBridgeIds);
            // Resource success counts only if the handler also reports bid-ready; its request id
            // is then stored as the creative id.
            if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                String creativeid = mbBidInterstitialVideoHandler.getRequestId();
                log("creativeId:" + creativeid);
                setCreativeId(creativeid);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            //Request failed.
            log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 errorCode :" + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            //When the Interstitial Video has been shown, it will return here.
            log("id: " + mBridgeIds + " onAdShow 展示广告");
            notifyShowAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            //Show Failed.
            log("id: " + mBridgeIds + " onShowFail 展示失败" + errorMsg);
            // A show failure is reported with code 0 and then as a close, so close handling also
            // runs for failed shows.
            notifyShowAdError(0, errorMsg);
            notifyCloseAd();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + mBridgeIds);
            // Only this callback reports a close; onAdCloseWithNIReward just logs.
            notifyCloseAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            //Video play completed.
            log(" onVideoComplete 视频播放完成" + mBridgeIds);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward== " + " MBridgeIds :" + mBridgeIds);
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            //End card is shown
            log(" ==onEndcardShow==" + mBridgeIds);
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            //Ad clicked.
            log(" onAdClicked 点击广告" + mBridgeIds);
            notifyClickAd();
        }
    };

    private void log(String msg) {
        // The tag is the platform id followed by a fixed label, used for debug logging only.
        String tag = adPlatConfig.platId + "------Mintegral C2S Inters ";
        LogUtil.LogDByDebug(tag + msg);
    }
}
