/*
 * Serves an AppLovin MAX interstitial through the video ad contract. `startRequestAd` takes the
 * placement id, has `ApplovinSdkManager` set MAX mediation and initialize, and then either loads a
 * new `MaxInterstitialAd` or adopts one that an earlier timed-out request parked in
 * `MaxAdsRegistry` under the same pid and adz key. A load is reported half a second later on the
 * main thread, with the ad's revenue as its price. Display, hide, click and failure events map
 * onto the base notify methods. Completion and reward are reported on hide only if the ad was
 * displayed. `requestC2STimeOut` parks an ad this adapter started loading so a later request can
 * reuse it, and `isRequestingC2SInstanceAds` tells whether such a parked ad is still loading.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.HashMap;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.revenue.AdShowLimiter;

public class MaxC2SInterstitialVideoAdapter extends VideoAdAdapter {

    /**
     * Applovin聚合大ID
     */
    public static final int ADPLAT_C2S_ID = 242;
    public static final String TAG = "------Max C2S Inters To Video ";
    /**
     * Extra report fields, filled only when the winning network is APPLOVIN_EXCHANGE and emptied
     * at the start of each request.
     */
    private volatile HashMap<String,Object> extraReportParameter = new HashMap<String,Object>();
    private MaxInterstitialAd interstitialAd;

    /**
     * Set when the ad was adopted from the registry instead of loaded here.
     */
    private boolean isCacheInstance;
    /**
     * Set only in `loadAd`, so `requestC2STimeOut` parks only an ad whose load this adapter began.
     */
    private boolean isStartLoad;

    /**
     * Turned true by `onAdDisplayed` and reset before each show, so a hide without a display
     * closes without completion or reward.
     */
    private volatile boolean canReportVideoComplete = false;
    private double ecpm = 0;
    /**
     * Parked registry entry that still needs the creative id. `loadAd`'s review listener forwards
     * a late id to it.
     */
    private MaxAdReviewListener maxCreativeIdListener;

    /**
     * 构造方法
     */
    public MaxC2SInterstitialVideoAdapter(Context ctx, AdPlatConfig2 adPlatConfig2, AdPlatConfig adPlatConfig, VideoAdListener adListener) {
        super(ctx, adPlatConfig2, adPlatConfig, adListener);
    }

    private String mIntersLoadName;
    private String mPid;
    public MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            log("onAdLoaded");
            notifyAdLoad(maxAd);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden");
            // Completion and an empty-string reward are sent before the close, and only after a
            // display.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdLoadFailed(String id, MaxError error) {
            log("onAdLoadFailed: " + error.getMessage());
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log(" onAdDisplayFailed :" + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
        }

    };

    /**
     * A null ad is ignored. The rest runs 500 ms later on the main looper, both for fresh loads
     * and for adopted ads. For example, revenue 0.0023 becomes `ecpm` 0.0023, which is passed to
     * `notifyRequestAdSuccess` and later returned by `getSDKPrice`.
     */
    private void notifyAdLoad(MaxAd maxAd) {
        if(maxAd == null) return;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the ad has no network name, the name from an earlier load is kept.
                if (maxAd != null && maxAd.getNetworkName() != null)
                    mIntersLoadName = maxAd.getNetworkName();
                log(" Inter Loaded name : " + mIntersLoadName +" pid "+maxAd.getNetworkPlacement());

                ecpm = maxAd.getRevenue();
                if (mIntersLoadName != null)
                    setBidPlatformId(mIntersLoadName);
                notifyRequestAdSuccess(ecpm);
                reportMaxBidPriceRequestSuccess(AdShowLimiter.getMaxPriceSuccessPlat(maxAd,adzConfig,isBidding()), maxAd.getNetworkPlacement(),mPid);
                log("id: "+adPlatConfig.platId+", isBidding:"+isBidding());
            }
        }, 500);
    }

    /**
     * Only APPLOVIN_EXCHANGE adds fields: the exchange plat id, the sub-plat marker and this
     * config's plat id as parent. Any other name leaves the map empty.
     */
    private void setBidPlatformId(String mIntersLoadName) {
        switch (mIntersLoadName){
            case "APPLOVIN_EXCHANGE":
                extraReportParameter.put("platformId",getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat",3);
                extraReportParameter.put("pPlatId",adPlatConfig.platId);
                break;
        }
    }

    @Override
    public HashMap<String,Object> getExtraReportParameter() {
        return this.extraReportParameter;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return 248;
    }


    @Override
    public boolean startRequestAd() {
        // Cleared so that fields from a previous exchange win do not carry into this request.
        if (extraReportParameter.size() > 0)
            extraReportParameter.clear();
        String[] parts = adPlatConfig.adIdVals.split(",");
        if (parts.length < 1)
            return false;
        // Only the first comma-separated value is the placement id. With "pidA,x", `mPid` is
        // "pidA".
        mPid = parts[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid))
            return false;
        // The context is cast to `Activity`, so this adapter expects an `Activity` context.
        if (null == ctx || ((Activity) ctx).isFinishing())
            return false;

        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        ApplovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        // An empty app id is passed, and `setAppid` ignores it, so the manager's ids stay as they
        // are. If the SDK is already initialized, the listener is called at once.
        ApplovinSdkManager.getInstance().initSDK(ctx, "", new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                if (null == ctx || ((Activity) ctx).isFinishing())
                    return;
                // A request that has already timed out neither loads nor adopts an ad.
                if(isTimeOut) return;
                log("onInitSucceed");
                // With pid "abc" and adz key "k", the key is "abc_k". `requestC2STimeOut` and
                // `isRequestingC2SInstanceAds` build the same key.
                String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
                MaxTimeOutAds maxTimeOutAds = MaxAdsRegistry.getMaxAds(key);
                if (maxTimeOutAds == null) {
                    loadAd();
                } else {
                    // A parked ad is adopted only once it has loaded. Its entry is removed so no
                    // other request takes it, and its callbacks are pointed at this adapter's
                    // listener.
                    if(maxTimeOutAds.isLoadAds() && maxTimeOutAds.getInterstitialAd() != null) {
                        isCacheInstance = true;
                        MaxAdsRegistry.removeMaxAds(key);
                        interstitialAd = maxTimeOutAds.getInterstitialAd();
                        interstitialAd.setListener(maxAdListener);

                        // The creative id is either already stored on the entry or delivered later
                        // through the listener set here.
                        if (!TextUtils.isEmpty(maxTimeOutAds.getCreativeId())) {
                            setCreativeId(maxTimeOutAds.getCreativeId());
                        } else {
                            maxTimeOutAds.setMaxAdReviewListener(new MaxAdReviewListener() {
                                @Override
                                public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                                    setCreativeId(creativeId);
                                }
                            });
                        }
                        notifyAdLoad(maxTimeOutAds.getAdInfo());
                    }
                }
            }

            @Override
            public void onInitFail(Object o) {
                log("onInitFail");
            }
        });
        return true;
    }

    private void loadAd() {
        isStartLoad = true;
        interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
        // The price resets to 0 so `getSDKPrice` reports 0 until this load succeeds.
        ecpm = 0;
        interstitialAd.setListener(maxAdListener);
        interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                if (maxCreativeIdListener != null)
                    maxCreativeIdListener.onCreativeIdGenerated(creativeId, ad);
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public double getSDKPrice() {
        // Negative revenue is reported as 0.
        return (ecpm > 0) ? ecpm : 0;
    }

    @Override
    public boolean isLoaded() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        return false;
    }

    /**
     * True only when a parked ad exists for this pid and key and has not finished loading. False
     * when there is none or it has loaded.
     */
    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String[] parts = adPlatConfig.adIdVals.split(",");
        if (parts.length < 1)
            return false;
        String pid = parts[0];
        if (TextUtils.isEmpty(pid))
            return false;

        MaxTimeOutAds maxTimeOutAds = MaxAdsRegistry.getMaxAds(pid + "_" + getPlatAdzCodeAdzTypeKey());

        if (maxTimeOutAds == null)
            return false;
        return !maxTimeOutAds.isLoadAds();
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (null == ctx || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset on the UI thread right before showing, so completion depends on this
                // show's display event.
                canReportVideoComplete = false;
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd((Activity) ctx);
                }
            }
        });

    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " interstitialAd " + interstitialAd);
        // Does nothing unless `loadAd` ran on this adapter.
        if (!isStartLoad)
            return;

        if (interstitialAd != null) {
            String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            MaxTimeOutAds maxTimeOutAds = new MaxTimeOutAds(key, interstitialAd);
            // A known creative id is stored on the entry now. Otherwise the entry is kept as
            // `maxCreativeIdListener` so `loadAd`'s review listener can hand it the id later.
            if (!TextUtils.isEmpty(creativeId)) {
                maxTimeOutAds.setCreativeId(creativeId);
            } else {
                maxCreativeIdListener = maxTimeOutAds;
            }
            MaxAdsRegistry.putMaxAds(key, maxTimeOutAds);
        }
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // After a timeout, the ad keeps its listener and reference, since it may be parked in the
        // registry. Otherwise it is detached and dropped.
        if (interstitialAd != null && !isTimeOut) {
            interstitialAd.setListener(null);
            interstitialAd = null;
        }
    }


    // Logging is disabled for this adapter.
    private void log(String log) {
    }

}
