/*
 * Drives one AppLovin MAX app-open ad through request, load, show and revenue reporting for the
 * hot-splash flow. startRequestAd takes the first comma-separated id from adPlatConfig.adIdVals
 * and starts SDK initialisation. When that succeeds, loadAd creates a fresh MaxAppOpenAd wired to
 * the two listener fields. In maxAdListener, onAdLoaded resolves the serving network, stores its
 * price in ecpm and fills extraReportParameter through setBidPlatformId or setWFPlatformId, chosen
 * by isBidding. startShowAd shows the ad only while it is ready, and maxAdRevenueListener reports
 * each paid impression, with a delayed pass that attaches creative ids.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

import java.util.HashMap;

import ads.revenue.AdRevenueReporter;
import ads.revenue.AdShowLimiter;
import ads.revenue.IrsReportManager;
import config.AdPlatConfig;
import config.SplashAdConfig;
import config.VirIdsConfig;
import adlistener.AdapterCallback;
import ads.maxreport.MaxReportManager;
import app.diagnostics.PriceFormatter;

/**
 * Holds one MaxAppOpenAd at a time. mPid, ecpm, adNetWorkName and the creative id are reset on
 * each request or load, so values from an earlier load are not carried into the next report.
 */
public class MaxSplashAdapter extends HotSplashAdapter {

    public static final int ADPLAT_ID = 760;
    public static final int ADPLAT_C2S_ID = 859;

    private static final String TAG = "------Max HotSplash ";

    private String mPid;
    private MaxAppOpenAd mMaxAppOpenAd;
    /**
     * Mapping for the child placement that served the last load; when it is null, setBidPlatformId
     * turns canReportBidding off and adds no sub-platform parameters.
     */
    private VirIdsConfig mVirIds = null;
    /**
     * Report pid of the serving child network, resolved in onAdLoaded and reused by startShowAd as
     * the key for the saved bidding prices.
     */
    private String childPlacementId;
    /**
     * Revenue of the last loaded ad as MAX reports it, possibly raised to the floor by
     * isErrorMetaPrice; zeroed before each load and returned by getSDKPrice.
     */
    private double ecpm = 0;
    /**
     * Set only when the loaded price was corrected or was not positive, and otherwise left empty,
     * so getAdNetworkName names a network only in those cases.
     */
    private String adNetWorkName = "";
    //聚合报表参数
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public MaxSplashAdapter(ViewGroup contentAd, Context ctx, SplashAdConfig adPlatConfig,
                            AdPlatConfig mBannerListener, AdapterCallback mAdsLoader) {
        super(contentAd, ctx, adPlatConfig, mBannerListener, mAdsLoader);
    }


    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public int getMediationType() {
        return 3;
    }

    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity, so the adapter needs an Activity context; a finishing activity
        // ends the request before any SDK work.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Clears sub-platform fields left by the previous load, so a different serving network
        // does not inherit them.
        if (extraReportParameter.size() > 0) {
            extraReportParameter.clear();
        }

        // Only the first id is used. For example, "id1,id2" uses id1. "," splits to an empty array
        // and fails here, while "" gives one empty id that fails the check below.
        String[] adkeys = adPlatConfig.adIdVals.split(",");
        if (adkeys.length < 1) {
            return false;
        }
        mPid = adkeys[0];
        log("广告开始 pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // Per-request results are reset before the SDK call, so the network name and creative id
        // reflect only this request.
        adNetWorkName = "";
        setCreativeId("");
        // If the manager refuses initialisation at request time, the method returns false and no
        // init listener is registered.
        if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
            return false;
        }
        ApplovinSdkManager.getInstance().getApplovinSdk(ctx).setMediationProvider("max");
        // Loading starts only in onInitSucceed, so a true return means the request was started,
        // not that an ad exists; results arrive later through maxAdListener.
        ApplovinSdkManager.getInstance().initSDK(ctx, "", new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                // Init can finish after the activity has gone, so the check is repeated before any
                // ad is created.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                log("onInitSucceed");
                loadAd();
            }

            @Override
            public void onInitFail(Object o) {

            }
        });


        return true;
    }

    /**
     * Any earlier ad object is destroyed before the new MaxAppOpenAd is created, so only one
     * instance holds the listeners.
     */
    private void loadAd() {
        if (mMaxAppOpenAd != null) {
            mMaxAppOpenAd.destroy();
            mMaxAppOpenAd = null;
        }

        ecpm = 0;
        mMaxAppOpenAd = new MaxAppOpenAd(mPid, ctx);
        mMaxAppOpenAd.setListener(maxAdListener);
        mMaxAppOpenAd.setRevenueListener(maxAdRevenueListener);
        // Request reporting depends on the mode: bidding reports both a child and a union bid
        // request, while waterfall sends a single union request. Both are sent before loadAd, so
        // they precede any load callback.
        if(isBidding()){
            reportChildBidRequest();
            reportUnionBidRequest();
        }else {
            reportUnionRequest();
        }
        // The creative id stored here is what reportMaxValue later reads for revenue events from
        // primary networks.
        mMaxAppOpenAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String creativeId, @NonNull MaxAd ad) {
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
        });
        mMaxAppOpenAd.loadAd();

        setRotaRequestTime();
    }


    @Override
    public void startShowAd() {
        log("startShowAd ");
        // Bidding price, lose price and lose platform are saved under childPlacementId from the
        // last onAdLoaded before the show is posted.
        MaxReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Readiness is checked again on the UI thread just before showing; if the ad is
                // not ready, nothing is shown and no callback is sent.
                if (isLoaded()) {
                    mMaxAppOpenAd.showAd();
                }
            }
        });
    }


    @Override
    public boolean isLoaded() {
        // True only when an ad object exists and MAX reports it ready, so it is false before
        // loadAd has run.
        return (mMaxAppOpenAd != null && mMaxAppOpenAd.isReady());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
    }

    /**
     * Load callbacks are ignored once the base timeout flag is set or the activity is finishing,
     * so late results do not reach the loader.
     */
    private MaxAdListener maxAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded ");
            // The network name falls back to empty when MAX gives none, which leads to the default
            // branch of both platform-id switches.
            String mSplashLoadName = "";
            if (ad.getNetworkName() != null) {
                mSplashLoadName = ad.getNetworkName();
            }

            log("mSplashLoadName: " + mSplashLoadName);
            // The child pid and its mapping are resolved before pricing, because the price-success
            // report and setBidPlatformId both use them.
            childPlacementId = IrsReportManager.getInstance().getMaxBiddingReportPid(mSplashLoadName, ad.getNetworkPlacement(), adzConfig, mPid,isBidding());
            mVirIds = IrsReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId, mPid);
            ecpm = ad.getRevenue();

            // isErrorMetaPrice may raise ecpm before the <= 0 test runs. Example: a revenue of 0.5
            // under a floor of 1.2 from the matching network sets ecpm to 1.2 and reports the raw
            // 0.5 as the filled value. A zero revenue from any network is reported too, and ecpm
            // stays 0.
            if (isErrorMetaPrice(mSplashLoadName)||ecpm<=0) {
                reportFilledValueEvent(mSplashLoadName, childPlacementId, ad.getRevenue());
                adNetWorkName = mSplashLoadName;
            }

            // In bidding mode ecpm is passed to the loader as the bid price; in waterfall mode
            // success is reported without a price.
            if(isBidding()){
                setBidPlatformId(mSplashLoadName);
                notifyRequestAdSuccess(ecpm);
                reportUnionBidRequestSuccess(ecpm);
            }else {
                setWFPlatformId(mSplashLoadName);
                notifyRequestAdSuccess();
            }

            reportMaxBidPriceRequestSuccess(AdShowLimiter.getMaxPriceSuccessPlat(ad, adzConfig, isBidding()), childPlacementId, mPid);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed: errorCode: " + error.getCode() + " errorMsg: " + error.getMessage());
            // Only waterfall requests report the request on failure; in bidding mode the failure
            // is passed on without that report.
            if(!isBidding()){
                reportRequestAd();
            }
            notifyRequestAdFail(error.getMessage());
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked: ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed: ");
            notifyShowAd();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden: ");
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("onAdLoadFailed： errorCode: " + error.getCode() + " errorMsg: " + error.getMessage());
            notifyShowAdError(error.getCode(), error.getMessage());
        }
    };

    /**
     * Runs for each paid impression and skips the timeout and activity checks used for loading.
     */
    private MaxAdRevenueListener maxAdRevenueListener = new MaxAdRevenueListener() {
        @Override
        public void onAdRevenuePaid(MaxAd ad) {

            log("onAdRevenuePaid " + ad);
            if(ad == null){
                return;
            }
            String adNetworkName = ad.getNetworkName();
            // Primary means AppLovin's own or exchange demand. Its prices go through
            // reportAdvPrice, and other networks' prices go through MaxReportManager under the
            // child report pid.
            boolean isPrimary = TextUtils.equals(adNetworkName, "AppLovin") || TextUtils.equals(adNetworkName, "APPLOVIN_EXCHANGE");
            boolean canReport = AdShowLimiter.canReportPurchase(ad.getRevenue(), AdShowLimiter.getAdzPlatByName(adNetworkName), adzConfig.priceFilterMap);
            String bidReportPid = MaxAdUtils.getReportPid(ad, adzConfig,isBidding());
            // A price is reported only when the filter map allows it and the revenue is positive.
            if (canReport && ad.getRevenue() > 0) {
                // Revenue is converted to micros before formatting, for example 0.0025 becomes
                // 2500.
                String valueMicros = PriceFormatter.formatRevenue(ad.getRevenue() * 1000000);
                if (isPrimary) {
                    reportAdvPrice(valueMicros, 1);
                } else {
                    MaxReportManager.getInstance().reportPrice(bidReportPid, valueMicros, mPid);
                }
                reportUnionAdvPrice(valueMicros);
            }
            // The revenue event is built and sent whether or not the price passed the filter, and
            // canReport travels with it.
            AdRevenueReporter.RevenueEvent adRevenueEvent = new AdRevenueReporter.RevenueEvent(ad.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, adNetworkName);
            adRevenueEvent.setPrecisionTypeStr(ad.getRevenuePrecision());
            reportMaxValue(adRevenueEvent, isPrimary, bidReportPid, canReport);
        }
    };

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public Integer getMaxExchangePlatId() {
        return isBidding()? 871:805;
    }

    @Override
    public double getSDKPrice() {
        return ecpm;
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    /**
     * 判断价格是否异常  ,Facebook聚合特有兼容处理
     */
    private boolean isErrorMetaPrice(String networkName) {
        // The floor is the bid floor when bidding and the configured price otherwise. Only one
        // network name, compared case-insensitively, is corrected. Because the method changes
        // ecpm, it must run before ecpm is used.
        double floorPrice = isBidding()?this.floorPrice:adPlatConfig.price;
        if (ecpm < floorPrice && "Facebook".equalsIgnoreCase(networkName)) {
            ecpm = floorPrice+0.0d;
            return true;
        }
        return false;
    }

    private void reportMaxValue(AdRevenueReporter.RevenueEvent adsRevenueBean, boolean isPrimary, String bidReportPid, boolean canReport) {
        // creativeId is read when the delayed task runs, not when the event is built, so an id
        // that arrives within those 2000 ms on the main thread is included.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                adsRevenueBean.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                // Primary networks use the adapter's own creative id, and other networks look
                // theirs up by report pid in MaxReportManager.
                if (isPrimary) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    String creativeId = MaxReportManager.getInstance().getCreativeId(bidReportPid);
                    adsRevenueBean.setCreativeId(creativeId);
                }
                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean,canReport);
            }
        }, 2000);
    }

    /**
     * Sets canReportData and the sub-platform parameters by serving network in bidding mode.
     * AppLovin reports as itself, the exchange reports under the exchange plat id, and any other
     * network reports through its mapping. canReportBidding is true only when that mapping has
     * bidding == 1.
     */
    private void setBidPlatformId(String networkName){
        switch (networkName){
            case "AppLovin":
                canReportData = true;
                break;
            case "APPLOVIN_EXCHANGE":
                canReportData = true;
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                break;
            default:
                canReportData = false;
                if (mVirIds == null) {
                    canReportBidding = false;
                } else {
                    if (mVirIds.bidding == 1) {
                        canReportBidding = true;
                    } else {
                        canReportBidding = false;
                    }
                    extraReportParameter.put("platformId", mVirIds.platformId);
                    extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                    extraReportParameter.put("adIdVals", mVirIds.virId);
                    extraReportParameter.put("isSubPlat", 3);
                    extraReportParameter.put("pPlatId", adPlatConfig.platId);
                }
                break;
        }
    }

    /**
     * Waterfall counterpart: only AppLovin and its exchange call reportRequestAd here. Any other
     * network just turns canReportData off, without a mapping lookup.
     */
    private void setWFPlatformId(String networkName){
        switch (networkName){
            case "AppLovin":
                canReportData = true;
                reportRequestAd();
                break;
            case "APPLOVIN_EXCHANGE":
                canReportData = true;
                extraReportParameter.put("platformId", getMaxExchangePlatId());
                extraReportParameter.put("isSubPlat", 3);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    private void log(String msg) {
    }
}
