/*
 * Shows a rewarded VAST video won through server-to-server OpenRTB bidding. preLoadBid builds the
 * bid request; onBidResult keeps the bid and its VAST markup and sets the request timeout.
 * startRequestAd builds a vast.VastVideoAd from that markup and loads it with retries, and
 * startShowAd plays it. receiveBidResult and the display callback report win, loss and billing
 * URLs from the stored bid.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.revenue.AdShowLimiter;
import ads.revenue.LogUtil;
import app.diagnostics.PriceFormatter;
import com.common.common.ErrorReporter;

public class S2sVastVideoAdapter extends VideoAdAdapter {

    public static final int ADPLAT_S2S_ID = 3;
    private static final String TAG = "------Ortb S2S Video ";
    private bidding.BidResult resultBidder;
    private vast.VastVideoAd mVastRewardVideo;
    private String vastXml;

    public S2sVastVideoAdapter(Context context, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig, VideoAdListener adVideoListener) {
        super(context, adzConfig, adPlatConfig, adVideoListener);
    }

    @Override
    public boolean isLoaded() {
        // Null until startRequestAd creates the video.
        return mVastRewardVideo != null && mVastRewardVideo.isReady();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        if (mVastRewardVideo != null) {
            mVastRewardVideo.destroy();
        }
    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public bidding.BidRequest preLoadBid() {
        log("preLoadBid ");
        // adIdVals is passed whole rather than split, with platType and platId turned into
        // strings.
        bidding.BidRequest mBidRequest = new bidding.BidRequest()
                .setPlatId(adPlatConfig.platType + "")
                .setAdzTag(PriceFormatter.intToString(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1)
                .setMaterialType(3)
                .setIdVal(adPlatConfig.adIdVals);
        return mBidRequest;
    }

    @Override
    public void onBidResult(bidding.BidResult bidResult) {
        log("onBidResult ");
        resultBidder = bidResult;
        //请求时长
        int reqTime;
        // Timeout in seconds from online config; missing or unparsable falls back to 30, and the
        // floor below raises small values, so "5" gives 10 s (10000 ms) and "abc" gives 30000 ms.
        String algorixRequestTime = ErrorReporter.getOnlineConfigParams("algorix_request_time");
        if (!TextUtils.isEmpty(algorixRequestTime)) {
            try {
                reqTime = Integer.parseInt(algorixRequestTime);
            } catch (Exception e) {
                reqTime = 30;
            }
        } else {
            reqTime = 30;
        }

        reqTime = Math.max(10, reqTime);
        log("reqTime " + reqTime);
        setReqOutTime(reqTime * 1000);
        vastXml = bidResult.getAdm();
        // Unescapes backslash-quoted quotes; the markup must be non-null or replace throws
        // NullPointerException.
        vastXml = vastXml.replace("\\\"", "\"");
        // The advertised price is adjusted by sharePercent before the bid is notified.
        notifyBidPrice(AdShowLimiter.getInstance().getAdRealPrice(bidResult.getPrice(), adPlatConfig.sharePercent));
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Relies on onBidResult having set vastXml; always returns true, with the result arriving
        // through the load listener.
        mVastRewardVideo = new vast.VastVideoAd(ctx, vastXml, adzConfig.adzType, adPlatConfig.platId);
        mVastRewardVideo.setAdListener(new vast.VastAdListener() {
            @Override
            public void onDisplay() {
                log("onDisplay");
                notifyVideoStarted();
                // Each display also reports the stored bid's billing URL and price.
                receiveBidShow();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onReward() {
                log(" onReward");
                // Completion is notified before reward, the reverse of the AdMob adapter.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            @Override
            public void onClose() {
                log(" onClose");
                notifyCloseVideoAd();
            }

            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }

            @Override
            public void onShowError() {
                notifyShowAdError(0, "error");
            }

        });
        mVastRewardVideo.loadAd(new vast.VastLoadListener() {
            @Override
            public void onAdLoad() {
                log(" onAdLoad ");
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdFail() {
                // Retries reuse the same listener while canRetry allows; failure is notified with
                // an empty reason only after that.
                if (mVastRewardVideo.canRetry()) {
                    log("retry ");
                    mVastRewardVideo.loadAd(this);
                } else {
                    log("onAdFail ");
                    notifyRequestAdFail("");
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (mVastRewardVideo != null) {
            mVastRewardVideo.show();
        }
    }

    @Override
    public void receiveBidResult(boolean isWinner, double myPrice, String token, Map<String, Object> localExtra) {
        super.receiveBidResult(isWinner, myPrice, token, localExtra);
        // Without a stored bid only the base class handling runs.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), AdShowLimiter.getInstance().getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.sharePercent), token);
    }

    private void receiveBidShow() {
        if (resultBidder != null) {
            notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
