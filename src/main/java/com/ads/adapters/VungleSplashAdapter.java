package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import config.AdPlatConfig;
import config.SplashAdConfig;
import adlistener.AdapterCallback;
import ads.revenue.LogUtil;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

/**
 * Splash adapter that plays a Vungle interstitial. The SDK is initialised before loading, and the
 * ad plays only once canPlayAd reports it ready.
 */
public class VungleSplashAdapter extends HotSplashAdapter{
    private String mPid;
    // Vungle SDK ad instance
    private InterstitialAd mInterstitialAd;
    private static final String TAG = "------Vungle HotSplash ";
    public static final int ADPLAT_ID = 111;

    /**
     * Constructor - Initializes the adapter
     * @param viewGroup    The view group to hold the splash ad
     * @param context      The context
     * @param splashConfig The splash configuration
     * @param adListener   The ad listener callback
     * @param rotateCallBack The rotation callback
     */
    public VungleSplashAdapter(ViewGroup viewGroup, Context context, SplashAdConfig splashConfig,
                               AdPlatConfig adListener, AdapterCallback rotateCallBack){
        super(viewGroup, context, splashConfig, adListener, rotateCallBack);
    }

    /**
     * Log message with adapter tag
     * @param log The message to log
     */
    private void log(String log) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + log);
    }

    /**
     * Load ad from Vungle SDK
     * Creates InterstitialAd instance with placement ID and sets ad listener
     */
    private void loadAd() {
        AdConfig adConfigure = new AdConfig();
        // Builds a new InterstitialAd on every call, which replaces any earlier instance along
        // with its listener.
        mInterstitialAd = new InterstitialAd(ctx, mPid, adConfigure);
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoaded ");
                // Falls back to an empty creative id when baseAd is null.
                setCreativeId(baseAd != null? baseAd.getCreativeId() : "");
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {
                // No implementation needed
            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
                log("onAdImpression ");
                notifyShowAd();
            }

            @Override
            public void onAdEnd(@NonNull BaseAd baseAd) {
                log("onAdEnd ");
                notifyCloseAd();
            }

            @Override
            public void onAdClicked(@NonNull BaseAd baseAd) {
                log("onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd baseAd) {
                // No implementation needed
            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                log("onAdFailedToLoad " + vungleError.getErrorMessage());
                notifyRequestAdFail(vungleError.getErrorMessage());
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                log("onAdFailedToPlay:" + vungleError.getErrorMessage());
                notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
                // A failed play is also reported as a close, so the splash flow can move on
                // instead of waiting for onAdEnd.
                notifyCloseAd();
            }
        });
        // Load results arrive only through the listener above. notifyRequestAdSuccess or
        // notifyRequestAdFail fire asynchronously.
        mInterstitialAd.load(null);
    }

    /**
     * Check if ad is loaded and ready to play
     * @return Whether the ad is loaded and available
     */
    @Override
    public boolean isLoaded() {
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    /**
     * Called when cache cleanup is complete
     * No specific implementation needed
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    /**
     * Called when ad request times out
     * No specific implementation needed
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 超时");
    }

    /**
     * Start loading ad
     * Parses app ID and placement ID from configuration and initializes Vungle SDK
     * @return Whether the ad started loading successfully
     */
    @Override
    public boolean startRequestAd() {
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        // adIdVals must read "appId,placementId". Extra fields are ignored, and fewer than two
        // makes the request fail. For example, "a1,p9" gives appid "a1" and placement "p9".
        String[] split = adPlatConfig.adIdVals.split(",");
        if(split.length < 2){
            return false;
        }
        String appid = split[0];
        mPid = split[1];
        log("广告开始 ");
        log("appid: " + appid + " placementId:" + mPid);
        // Catches blank parts such as ",p9" or "a1,", which split still turns into two elements.
        if(TextUtils.isEmpty(appid) || TextUtils.isEmpty(mPid)){
            log("ID 填写异常");
            return false;
        }
        // Initialize Vungle SDK with app ID
        VungleInitManager.getInstance().initSDK(ctx, appid, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // Load ad after successful SDK initialization
                loadAd();
            }

            @Override
            public void onInitFail(Object o) {
                // No implementation needed
            }
        });
        return true;
    }

    /**
     * Show ad
     * Displays the Vungle interstitial ad
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSplashAd();
            }
        });

    }

    /**
     * Display Vungle splash ad
     * Plays the ad if it's loaded and available
     */
    private void showSplashAd() {
        // Does nothing when the ad is not ready, so a call that comes too early plays nothing.
        if(isLoaded()){
            log("showSplashAd ");
            mInterstitialAd.play(ctx);
        }
    }
}
