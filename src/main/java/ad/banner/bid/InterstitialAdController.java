/*
 * Controls a cluster of interstitial platforms on top of DauClusterController. The constructor
 * looks up adapter classes under "inters" before it may rename the type to "game_inters" for the
 * INTERSTITAL5 slot. show() and showInterstitialToVideo() each report a request and, when an ad is
 * loaded, show it and arm the TimeShowRunnable timeout that onShowAd cancels.
 * showInterstitialToVideo also sets the facade's int-to-video mode and best video price; while
 * that mode is on, onShowAd passes the interstitial's price to the video cluster, and onCloseAd
 * starts a new video request by price and then clears the mode.
 */
package ad.banner.bid;

import android.content.Context;
import android.text.TextUtils;

import ads.AdsFacade;
import com.ads.adapters.InterstitialAdapter;
import com.ads.adapters.BaseAdapter;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import ads.listener.AdCallbackListener;
import listener.AdControllerListener;

/**
 * Cluster interstitial controller
 */
public class InterstitialAdController extends DauClusterController implements
        AdControllerListener {

    public Context ctx;
    public AdCallbackListener callbackListener;
    public String TAG = "DAUClusterInterstitialController";

    /**
     * Constructor
     *
     * @param config           Ad config
     * @param activity         Context
     * @param callbackListener Ad callbackListener
     */
    public InterstitialAdController(AdPlatConfig3 config, Context activity,
                                    AdCallbackListener callbackListener) {
        this.config = config;
        this.ctx = activity;
        this.callbackListener = callbackListener;
        AdType = "inters";
        //Cluster Interstitial controller init
        adapters = AdsFacade.getInstance().getAdapterClass().get(AdType);
        // The lookup above has already used "inters"; only the type stored in the config changes
        // for INTERSTITAL5.
        if (TextUtils.equals(config.adzCode, "INTERSTITAL5")) {
            AdType = "game_inters";
        }
        config.AdType = AdType;
        super.init(activity);
    }

    private void log(String log) {
    }

    /**
     * Report Interstitial back
     */
    private void reportIntersBack() {
        // Nothing is reported without a config; both public show methods also return early in that
        // case.
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    /**
     * Report Interstitial request
     */
    private void reportIntersRequest() {
        super.reportPlatformRequest();
    }

    /**
     * Create a platform adapter
     *
     * @return adapter
     */
    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> clz, AdPlatConfig platConfig) {
        // Needs a constructor taking exactly (Context, AdPlatConfig3, AdPlatConfig,
        // AdControllerListener); any failure gives null.
        BaseAdapter adapter = null;
        try {
            adapter = (InterstitialAdapter) clz.getConstructor(Context.class,
                    AdPlatConfig3.class, AdPlatConfig.class,
                    AdControllerListener.class).newInstance(ctx, config, platConfig, this);
            return adapter;
        } catch (Exception e) {
            return adapter;
        }
    }

    /**
     * Advertising has returned the price
     */
    @Override
    public void onBidPrice(InterstitialAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    @Override
    public void onClickAd(InterstitialAdapter adapter) {
        callbackListener.onClickAd();
    }

    @Override
    public void onCloseAd(InterstitialAdapter adapter) {
        // The new video request must come before the mode is cleared below, because clearing it
        // first would make isIntToVideo() false.
        if (AdsFacade.getInstance().isIntToVideo()) {
            AdsFacade.getInstance().intToVideoNewRequestVideoByPrice();
        }
        callbackListener.onCloseAd();
        AdsFacade.getInstance().setIntToVideo(false);
        AdsFacade.getInstance().setVideoBestPrice(0);
        super.onAdClosed(adapter);
    }


    @Override
    public void onReceiveAdFailed(InterstitialAdapter adapter, String errorString) {
        // The error text is dropped; only the base class sees the failure.
        super.onAdFailedToLoad(adapter);
    }

    @Override
    public void onReceiveAdSuccess(InterstitialAdapter adapter) {
        super.onAdLoaded(adapter);
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(InterstitialAdapter adapter) {
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        // The interstitial's price is passed to the video cluster only in int-to-video mode and
        // only for a non-null adapter.
        if (AdsFacade.getInstance().isIntToVideo() && adapter != null) {
            AdsFacade.getInstance().updateVideoClusterPrice(adapter.getAdPrice());
        }
        // A back report is sent on each show.
        reportIntersBack();
        callbackListener.onShowAd();
        super.onAdStarted(adapter);
    }

    /**
     * With video cache optimization on, reports the real load state to the upper layer
     */
    @Override
    public void setVideoStateCallBack() {
        // Applies only when video cache optimization is on and the slot code is exactly
        // "INTERSTITAL", so INTERSTITAL5 is excluded.
        if (callbackListener != null && AdsFacade.getInstance().isOpenVideoCacheOptimization()
                && TextUtils.equals(config.adzCode, "INTERSTITAL")) {
            if (isLoaded()) {
                callbackListener.onReceiveAdSuccess();
            } else {
                callbackListener.onReceiveAdFailed("setVideoStateCallBack false");
            }
        }
    }

    /***
     * Show
     */
    public void show() {
        if (config == null) {
            return;
        }
        // The request is reported even when no ad is loaded.
        reportIntersRequest();

        if (isLoaded()) {
            super.show(new ShowCallback() {

                @Override
                public void onAdSuccessShow() {
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }

                @Override
                public void onAdFailedToShow(String msg) {
                    // On a failed show the caller gets the failure and then a close, so it always
                    // sees the attempt end.
                    callbackListener.onReceiveAdFailed(msg);
                    callbackListener.onCloseAd();
                }
            });
        } else {
            // When nothing is loaded, only a close is sent, with no failure message.
            callbackListener.onCloseAd();
        }
    }

    /**
     * Show the interstitial in place of a video
     *
     * @param videoPrice Preis für Videowerbung
     */
    public void showInterstitialToVideo(final double videoPrice) {
        if (config == null) {
            return;
        }
        reportIntersRequest();
        if (isLoaded()) {
            // The mode and price are set before showing, so onShowAd and onCloseAd find them in
            // place.
            AdsFacade.getInstance().setIntToVideo(true);
            AdsFacade.getInstance().setVideoBestPrice(videoPrice);
            super.show(new ShowCallback() {

                @Override
                public void onAdSuccessShow() {
                    mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                }

                @Override
                public void onAdFailedToShow(String msg) {
                    // A failed show clears the mode and price, so a later normal show does not
                    // pass its price to the video cluster.
                    AdsFacade.getInstance().setIntToVideo(false);
                    AdsFacade.getInstance().setVideoBestPrice(0);
                    callbackListener.onReceiveAdFailed(msg);
                    callbackListener.onCloseAd();
                }
            });
        } else {
            callbackListener.onCloseAd();
        }
    }

}
