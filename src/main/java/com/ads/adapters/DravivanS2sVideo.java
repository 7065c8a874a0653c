/*
 * Runs a server-to-server bid for a rewarded video placement, then loads and shows the winning ad
 * through the ad SDK. preLoadBid builds a BidRequest from the comma-separated ID config and an SDK
 * bidding token. onBidResult stores the returned BidResult and its bid id, and receiveBidResult
 * reports the win or loss URLs. startRequestAd then loads the ad keyed by that bid id, and
 * startShowAd shows it on the UI thread, while one shared listener turns SDK callbacks into
 * base-adapter notifications. Order matters: startRequestAd refuses to load until onBidResult has
 * supplied a request id.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dravivan.sdk.ad.video.RewardedVideoAd;
import com.dravivan.sdk.ad.video.RewardedVideoListener;
import com.dravivan.sdk.core.DravivanAds;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.revenue.LogUtil;

public class DravivanS2sVideo extends VideoAdAdapter {

    /**
     * Latches after the first show failure so later show-failure callbacks report nothing; once
     * set it stays set for this adapter instance.
     */
    private boolean isReportShowError = false;
    private String placementId;
    /**
     * Bid id from the last BidResult; startRequestAd treats an empty value as no bid and refuses
     * to load.
     */
    private String requestId;
    public final static int ADPLAT_S2S_ID = 256;

    /**
     * Last bid response; null until onBidResult runs, and receiveBidResult skips win/loss
     * reporting while it is null.
     */
    private BidResult resultBidder;

    public DravivanS2sVideo(Context context, AdPlatConfig2 platConfig2, AdPlatConfig adListener, VideoAdListener listener) {
        super(context, platConfig2, adListener, listener);
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:"+adPlatConfig.adIdVals);
        // adIdVals must hold at least app id then placement id, comma-separated: "app,place" gives
        // adId "app" and placementId "place", while fewer parts mean no bid.
        String[] adids = adPlatConfig.adIdVals.split(",");
        if (adids.length < 2) {
            return null;
        }
        String  adId = adids[0];

        // When the SDK is not yet initialised, initialisation starts and this bid round is
        // skipped, so a request is only built on a later call once isInit reports true.
        if (!DravivanInitManager.getInstance().isInit()) {
            DravivanInitManager.getInstance().initSDK(ctx,adId,null);
            return null;
        }
        placementId = adids[1];
        final long timestamp = System.currentTimeMillis();
        // The token and the request share one timestamp taken from a single currentTimeMillis
        // call.
        String  bidToken = DravivanAds.getBiddingToken(placementId,timestamp);

        BidRequest adapter = new BidRequest();
        adapter.setAppId(adId).setPlacementId(placementId).setPlatId("163")
                .setAdzTag(""+adPlatConfig.platId)
                .setToken(bidToken).setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // 添加设置 floorprice 的参数
        boolean isReturnFloor = !TextUtils.equals("0",adzConfig.customParams.get("s2s_return_floor_price"));
        // The floor is sent unless the custom param is exactly "0"; a missing key also sends it,
        // because TextUtils.equals("0", null) is false.
        if(isReturnFloor){
            adapter.setS2s_return_floor_price(isReturnFloor);
            adapter.setBidFloor(getConfigAdPrice());
            adapter.setBidFloorCur("USD");
        }

        return adapter;
    }

    @Override
    public void onBidResult(BidResult adapter) {
        log(" onBidResult");
        this.resultBidder = adapter;
        // Kept so startRequestAd can load the ad bound to this bid.
        requestId = resultBidder.getBidId();
        notifyBidPrice(resultBidder.getPrice());

    }

    @Override
    public void receiveBidResult(boolean result, double price, String win_platId, Map<String, Object> extras) {
        super.receiveBidResult(result, price, win_platId, extras);

        // Win or loss is notified with the stored bid's nurl and lurl, so nothing is sent if no
        // bid response arrived.
        if (resultBidder == null) return;
        notifyDisplayWinner(result, resultBidder.getNurl(), resultBidder.getLurl(), price, win_platId);
    }

    @Override
    public boolean isLoaded() {
        return RewardedVideoAd.isReady(placementId);
    }

    @Override
    public boolean startRequestAd() {

        // ctx is cast to Activity; without a bid id from onBidResult this returns false and no
        // load starts.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        loadVideo();
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, since time passes between posting
                // and running.
                if (isLoaded()) {
                    RewardedVideoAd.showAd(placementId);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        RewardedVideoAd.destroy(placementId);
        mRewardedVideoListener = null;
    }

    private void loadVideo() {
        log("loadVideo ");
        // The listener is attached per placement before loading so load callbacks reach this
        // adapter.
        RewardedVideoAd.setAdListener(placementId, mRewardedVideoListener);
        RewardedVideoAd.loadAd(placementId,requestId);
    }

    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {

        @Override
        public void onRewardedVideoAdLoadSuccess(String s) {
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }


        @Override
        public void onRewardedVideoAdLoadFailed(String s, com.dravivan.sdk.ad.utils.error.Error error) {
            String msg = "";
            if(error!= null){
                msg = "errcode: "+error.getCode() +" errMsg: "+error.getMessage();
            }
            log("onRewardedVideoAdLoadFailed "+msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRewardedVideoAdStarted(String s) {
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdShowed(String s) {

        }

        @Override
        public void onRewardedVideoAdClicked(String s) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdClosed(String s) {
            log("onRewardedVideoAdClosed ");
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdShowFailed(String s, com.dravivan.sdk.ad.utils.error.Error error) {
            log("onRewardedVideoAdShowFailed ");
            // Only the first show failure is reported; the code falls back to 0 and the message to
            // empty when the SDK passes no error.
            if( isReportShowError)return;
            isReportShowError = true;
            notifyShowAdError(error != null ? error.getCode() : 0, error != null ? error.getMessage() : "");
        }

        @Override
        public void onRewardedVideoAdRewarded(String s) {
            log("onRewardedVideoAdRewarded ");
            // A reward is also reported as completion, because the completed callback does
            // nothing.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onRewardedVideoAdCompleted(String s) {

        }
    };

    private static final String TAG = "------ZDravivan S2S Video ";


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
