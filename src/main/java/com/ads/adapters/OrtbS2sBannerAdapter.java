package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import config.AdPlatConfig;
import config.AdPlatConfig4;
import listener.AdEventListener;
import ads.revenue.LogUtil;
import ads.revenue.AdShowLimiter;
import bidding.BidRequest;
import bidding.BidResult;
import app.diagnostics.PriceFormatter;
import webview.WebViewCreator;

import java.util.Map;

/**
 * Banner adapter for server-to-server OpenRTB bidding. The creative arrives as markup in the bid
 * result and is rendered in a WebView, so loading only succeeds after a bid has been received.
 */
public class OrtbS2sBannerAdapter extends BaseBannerAdapter{

    public static final  int ADPLAT_S2S_ID = 1;
    private static final String TAG = "------Ortb S2S banner ";
    private BidResult resultBidder;
    private WebView mWebView;
    private String html = "";

    /**
     * Constructor - Initializes the adapter
     * @param viewGroup    The view group to hold the banner ad
     * @param context      The context
     * @param adPlatConfig The platform configuration
     * @param adListener   The banner listener
     * @param rotateCallBack The rotation callback
     */
    public OrtbS2sBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig4 adPlatConfig,
                                AdPlatConfig adListener, AdEventListener rotateCallBack){
        super(viewGroup, context, adPlatConfig, adListener, rotateCallBack);
    }

    /**
     * Log message with adapter tag
     * @param log The message to log
     */
    private void log(String log) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + log);
    }

    /**
     * Handle ad show completion
     * Notifies of ad display with burl and price
     */
    private void receiveBidShow() {
        // Does nothing when no bid has been received, so no display notice goes out without a burl
        // and price.
        if (resultBidder != null) {
            notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
        }
    }

    /**
     * Called when bid result is received
     * Stores the bid result and notifies of bid price
     * @param bidResult The bid result containing ad data
     */
    @Override
    public void onBidResult(BidResult bidResult) {
        log("onBidResult ");
        String adm = bidResult.getAdm();
        // Keeps the markup for startRequestAd and startShowAd. An empty adm leaves html empty, and
        // startRequestAd then returns false.
        html = adm;
        // Stored so that later show and win or loss notices use the burl, nurl, lurl and price of
        // this same bid.
        this.resultBidder = bidResult;
        // Replace escaped quotes in HTML
        html = html.replace("\\\"", "\"");
        // Calculate and notify bid price with revenue share applied
        notifyBidPrice(AdShowLimiter.getInstance().getAdRealPrice(bidResult.getPrice(), adPlatConfig.sharePercent));
    }

    /**
     * Called when cache cleanup is complete
     * Cleans up WebView resources
     */
    @Override
    public void onFinishClearCache() {
        // Does nothing if startRequestAd never created a WebView. The field keeps the destroyed
        // instance, so a later startShowAd would attach that destroyed view.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }

    /**
     * Create bid request for S2S
     * Constructs the bid request with platform and ad zone information
     * @return The built BidRequest
     */
    @Override
    public BidRequest preLoadBid() {
        log(" prLoadBid");
        return new BidRequest()
                .setPlatId("" + adPlatConfig.platType)
                .setAdzTag(PriceFormatter.intToString(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1)
                .setMaterialType(1)
                .setIdVal(adPlatConfig.adIdVals);
    }

    /**
     * Handle bid result (notifyDisplayWinner)
     * Notifies the display winner result with the bid's notice URLs and price
     * @param isWinner  Whether the bid won
     * @param winPrice Winning price
     * @param currency Value passed on to notifyDisplayWinner
     * @param info     Additional information
     */
    @Override
    public void receiveBidResult(boolean isWinner, double winPrice, String currency, Map<String, Object> info) {
       super.receiveBidResult(isWinner, winPrice, currency, info);
       // Ends after the base class has been notified, so the base always sees the outcome even
       // when there is no bid to report on.
       if(resultBidder == null){
           return;
       }
        // The price sent here comes from getReceiveBidPrice, while onBidResult reports
        // getAdRealPrice. Both apply the same sharePercent to the raw bid price.
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), AdShowLimiter.getInstance()
                .getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.sharePercent), currency);
    }

    /**
     * Start loading ad
     * Initializes the WebView and notifies of ad load success
     * @return Whether the ad started loading successfully
     */
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // The cast assumes ctx is an Activity. Any other Context throws ClassCastException.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        // Nothing can be rendered before onBidResult has supplied markup.
        if (TextUtils.isEmpty(html)) {
            return false;
        }

        // Create WebView on UI thread
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created on the UI thread because WebView must be built there. mWebView stays
                // null until this runnable runs, so startShowAd skips adding the view if it
                // arrives earlier.
                mWebView = WebViewCreator.createWebView(ctx, new WebViewCreator.WebViewActionListener() {
                    @Override
                    public void onViewClick() {
                        log("onViewClick ");
                        notifyClickAd();
                    }

                    @Override
                    public void onViewShow() {
                        log("onViewShow ");
                        notifyShowAd();
                        // Runs after notifyShowAd, so the display notice with burl and price
                        // follows the show event.
                        receiveBidShow();
                    }
                });
            }
        });

        // Notify of request success after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyRequestAdSuccess();
            }
        }, 500);
        return true;
    }

    /**
     * Show ad
     * Adds the WebView to the view and loads the HTML content
     */
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Load HTML content into WebView
                if (mWebView != null && !TextUtils.isEmpty(html)) {
                    addAdView(mWebView);
                    WebViewCreator.loadHtml(mWebView, html);
                }
            }
        });
    }
}
