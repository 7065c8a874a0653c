/*
 * Serves a server-to-server OpenRTB bid whose markup is VAST XML as an interstitial video.
 * preLoadBid builds the bid request. onBidResult stores the result, sets the request timeout from
 * online config, unescapes the markup into vastXml and reports the share-adjusted bid price.
 * startRequestAd must run after onBidResult, because it builds a VastVideoAd from vastXml and
 * loads it, retrying while the ad allows. On display, the bid's burl is notified with its price,
 * and receiveBidResult sends win or loss notices through nurl and lurl.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import app.diagnostics.PriceFormatter;
import ads.revenue.AdShowLimiter;
import com.common.common.ErrorReporter;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import listener.AdControllerListener;
import ads.revenue.LogUtil;

public class OrtbS2sInterVideoAdapter extends InterstitialAdapter {
    public static final int ADPLAT_S2S_ID = 3;
    private static final String TAG = "------Ortb S2S Inter Video ";
    private vast.VastVideoAd mVastRewardVideo;
    private BidResult resultBidder;
    private String vastXml;

    public OrtbS2sInterVideoAdapter(Context context, AdPlatConfig3 platConfigInterstitial, AdPlatConfig adBannerListener, AdControllerListener adRewardXmlPresenter) {
        super(context, platConfigInterstitial, adBannerListener, adRewardXmlPresenter);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(this.adPlatConfig.platId + TAG + msg);
    }

    private void receiveBidShow() {
        BidResult bidResult = this.resultBidder;
        if (bidResult != null) {
            notifyAdDisplay(bidResult.getBurl(), this.resultBidder.getPrice());
        }
    }

    public boolean isLoaded() {
        vast.VastVideoAd vastVideoAd = this.mVastRewardVideo;
        return vastVideoAd != null && vastVideoAd.isReady();
    }

    public void onBidResult(BidResult bidResult) {
        log("onBidResult ");
        this.resultBidder = bidResult;
        // Request timeout in seconds from online config, at least 10
        String algorixRequest = ErrorReporter.getOnlineConfigParams("algorix_request_time");
        // Default is 30 seconds, and a value that fails to parse keeps it. A value of "5" becomes
        // max(10, 5) = 10, giving 10000 ms; "45" gives 45000 ms.
        int time = 30;
        if (!TextUtils.isEmpty(algorixRequest)) {
            try {
                time = Integer.parseInt(algorixRequest);
            } catch (Exception e) {
            }
        }
        setReqOutTime(Math.max(10, time) * 1000);
        String vast = bidResult.getAdm();
        // Turns escaped quotes back into plain quotes, e.g. \"x\" becomes "x", so the VAST parser
        // gets valid XML.
        this.vastXml = vast.replace("\\\"", "\"");
        notifyBidPrice(AdShowLimiter.getInstance().getAdRealPrice(bidResult.getPrice(), this.adPlatConfig.sharePercent));
    }

    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        vast.VastVideoAd vastVideoAd = this.mVastRewardVideo;
        if (vastVideoAd != null) {
            vastVideoAd.destroy();
        }
    }

    public BidRequest preLoadBid() {
        log(" prLoadBid");
        BidRequest bidRequest = new BidRequest();
        bidRequest.setPlatId("" + this.adPlatConfig.platType).setAdzTag(PriceFormatter.intToString(this.adPlatConfig.platId)).setAdzType(this.adzConfig.adzType).setzKey(this.adzConfig.adzCode).setOpenRtb(1).setMaterialType(3).setIdVal(this.adPlatConfig.adIdVals);
        return bidRequest;
    }

    public void receiveBidResult(boolean isWin, double secondPrice, String bundle, Map<String, Object> extParams) {
        super.receiveBidResult(isWin, secondPrice, bundle, extParams);
        // Without a stored bid result, only the base class handles the outcome.
        if (this.resultBidder == null) {
            return;
        }
        // The price sent with win or loss notices is derived from the raw bid price and the
        // configured share percent.
        double price = AdShowLimiter.getInstance().getReceiveBidPrice(this.resultBidder.getPrice(), this.adPlatConfig.sharePercent);
        notifyDisplayWinner(isWin, this.resultBidder.getNurl(), this.resultBidder.getLurl(), price, bundle);
    }

    public boolean startRequestAd() {
        log(" 广告开始");
        this.mVastRewardVideo = new vast.VastVideoAd(this.ctx, this.vastXml, this.adzConfig.adzType, this.adPlatConfig.platId);
        this.mVastRewardVideo.setAdListener(new vast.VastAdListener() {
            public void onDisplay() {
                OrtbS2sInterVideoAdapter.this.log("onDisplay");
                OrtbS2sInterVideoAdapter.this.notifyShowAd();
                OrtbS2sInterVideoAdapter.this.receiveBidShow();
            }

            public void onShowError() {
                OrtbS2sInterVideoAdapter.this.log("onShowError ");
                OrtbS2sInterVideoAdapter.this.notifyShowAdError(0, "error");
            }

            public void onComplete() {
            }

            public void onReward() {
            }

            public void onClick() {
                OrtbS2sInterVideoAdapter.this.log("click");
                OrtbS2sInterVideoAdapter.this.notifyClickAd();
            }

            public void onClose() {
                OrtbS2sInterVideoAdapter.this.log(" onClose");
                OrtbS2sInterVideoAdapter.this.notifyCloseAd();
            }
        });
        this.mVastRewardVideo.loadAd(new vast.VastLoadListener() {
            public void onAdLoad() {
                OrtbS2sInterVideoAdapter.this.log(" onAdLoad ");
                OrtbS2sInterVideoAdapter.this.notifyRequestAdSuccess();
            }

            public void onAdFail() {
                // Reloads with this same listener while the ad allows retries; failure is reported
                // only once canRetry turns false.
                if (OrtbS2sInterVideoAdapter.this.mVastRewardVideo.canRetry()) {
                    OrtbS2sInterVideoAdapter.this.log("retry ");
                    OrtbS2sInterVideoAdapter.this.mVastRewardVideo.loadAd(this);
                    return;
                }
                OrtbS2sInterVideoAdapter.this.log("onAdFail ");
                OrtbS2sInterVideoAdapter.this.notifyRequestAdFail("");
            }
        });
        return true;
    }

    public void startShowAd() {
        log("startShowAd ");
        vast.VastVideoAd vastVideoAd = this.mVastRewardVideo;
        if (vastVideoAd != null) {
            vastVideoAd.show();
        }
    }

    /**
     * Does nothing: timeouts are not handled in this adapter.
     */
    public void requestTimeOut() {
    }
}
