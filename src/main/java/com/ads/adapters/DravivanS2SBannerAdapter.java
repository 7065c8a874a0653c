/*
 * Adapts a server-to-server bidding banner from the Dravivan SDK to the base banner adapter's
 * lifecycle. preLoadBid builds a bid request that carries an SDK bidding token. onBidResult stores
 * the returned bid and reports its price, and receiveBidResult forwards the win or loss with the
 * bid's notice URLs. startRequestAd then uses the bid id to load a non-refreshing BannerAd, whose
 * listener caches the ready view, and startShowAd later attaches that cached view on the UI
 * thread. onFinishClearCache detaches and destroys the banner and drops the cached view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dravivan.sdk.ad.banner.BannerAd;
import com.dravivan.sdk.ad.banner.BannerAdListener;
import com.dravivan.sdk.ad.banner.BannerAdOptions;
import com.dravivan.sdk.core.DravivanAds;

import java.util.Map;

import bidding.BidRequest;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventListener;
import bidding.BidResult;
import torrotra.ApmReporter;
import ads.revenue.LogUtil;

public class DravivanS2SBannerAdapter extends BaseBannerAdapter {
    public final static int ADPLAT_S2S_ID = 256;//自定义ADPLAT_ID
    private final static String TAG = "------ZDravivan S2S Banner ";
    /**
     * Bid id from the last onBidResult. startRequestAd refuses to load while it is empty, and
     * lodeBanner passes it to loadAd.
     */
    private String requestId;
    private String placementId;
    private BannerAd mBannerAd;
    private BidResult resultBidder;
    /**
     * View handed over by onBannerAdReady. startShowAd displays only this view, so nothing shows
     * until a load has succeeded.
     */
    private View cacheView = null;
    /**
     * Set on the first show failure and never cleared, so at most one show error is reported for
     * the life of this adapter.
     */
    private boolean isReportShowError = false;

    public DravivanS2SBannerAdapter(ViewGroup rootView, Context context, AdPlatConfig4 platConfig, AdPlatConfig adListener, AdEventListener adPresenter) {
        super(rootView, context, platConfig, adListener, adPresenter);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onBidResult(BidResult result) {
        log(" onBidResult");
        this.resultBidder = result;
        this.requestId = resultBidder.getBidId();
        notifyBidPrice(result.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        if (mBannerAd != null) {
            if (rootView != null) {
                rootView.removeView(mBannerAd);
                mBannerAd.destroy();
                mBannerAd = null;
            }
        }
        if (cacheView != null) {
            cacheView = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // adIdVals is read as "appId,placementId", so for example "abc,123" gives app abc and
        // placement 123. With fewer than two parts, no bid request is made.
        String[] vals = adPlatConfig.adIdVals.split(",");
        if (vals.length < 2) return null;
        // If the SDK is not initialized yet, initialization is started and this round returns
        // null, so a bid can only be made on a later call.
        if (!DravivanInitManager.getInstance().isInit()) {
            DravivanInitManager.getInstance().initSDK(ctx, vals[0], null);
            return null;
        }
        // Stored for lodeBanner, which loads the banner for this same placement.
        this.placementId = vals[1];
        // The same timestamp goes into the bidding token and into the request.
        long timestamp = System.currentTimeMillis();
        String token = DravivanAds.getBiddingToken(placementId, timestamp);
        return new BidRequest().setAppId(vals[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag(adPlatConfig.platId + "")
                .setToken(token)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean win, double mPrice, String winnerDsp, Map<String, Object> ext) {
        super.receiveBidResult(win, mPrice, winnerDsp, ext);
        // Without a stored bid result there are no notice URLs to send, so only the base handling
        // runs.
        if (resultBidder == null) return;
        notifyDisplayWinner(win, resultBidder.getNurl(), resultBidder.getLurl(), mPrice, winnerDsp);
    }

    @Override
    public boolean startRequestAd() {
        // A load needs a live activity and a bid id from onBidResult.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        lodeBanner(placementId);
        return true;
    }

    private void lodeBanner(String placementId) {
        // Auto refresh is off, so a new banner comes only from another request.
        BannerAdOptions options = new BannerAdOptions.Builder(placementId)
                .setAutoRefresh(false)
                .build();
        mBannerAd = new BannerAd(ctx, options);
        mBannerAd.setAdListener(mBannerAdListener);
        // The bid id from onBidResult is passed to loadAd rather than making a plain request.
        mBannerAd.loadAd(this.requestId);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no view has been cached by onBannerAdReady yet, this show does nothing.
                if (cacheView != null) {
                    showBannerView(cacheView);
                }
            }
        });
    }

    private void showBannerView(View adView) {
        try {
            // An Android view can have only one parent. It is detached from any earlier parent
            // before addAdView, because adding a view that is still attached throws
            // IllegalStateException.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            addAdView(adView);
        } catch (Exception e) {
            log("showBannerView Exception " + e.getMessage());
            ApmReporter.reportError(new Throwable("show zmaticoo banner error " + e.toString()));
        }
    }

    private BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onBannerAdReady(String placementId, View adView) {
            // A ready callback without a view is treated as a load failure.
            if (adView != null) {
                cacheView = adView;
                log("onBannerAdReady ");
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");
            }
        }

        @Override
        public void onBannerAdFailed(String placementId, com.dravivan.sdk.ad.utils.error.Error error) {
            // The error code and message go only into the log. The failure passed to
            // notifyRequestAdFail carries an empty message.
            String errorCode = "";
            if (error != null) {
                errorCode = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onBannerAdFailed " + errorCode);
            notifyRequestAdFail("");
        }

        @Override
        public void onBannerAdClicked(String placementId) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdClosed(String placementId) {

        }

        @Override
        public void onBannerAdShow(String placementId) {
            log("onBannerAdShow ");
            notifyShowAd();
        }

        @Override
        public void onBannerAdShowFailed(String placementId, com.dravivan.sdk.ad.utils.error.Error error) {
            log("onBannerAdShowFailed ");
            if (isReportShowError) return;
            isReportShowError = true;
            // A null error is reported as code 0 with an empty message.
            notifyShowAdError(error != null ? error.getCode() : 0, error != null ? error.getMessage() : "");
        }
    };
}
