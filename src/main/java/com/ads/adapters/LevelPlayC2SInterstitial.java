/*
 * Runs a LevelPlay interstitial unit as a client-side bid. startRequestAd reads an app key and
 * unit id from adIdVals and initialises the SDK. It then either reuses an already loaded ad parked
 * in IronSourceAdsCache under the same unit and placement key, or starts a fresh load. Load
 * results go through notifyIronAdLoad, which turns reported revenue into a bid price, while
 * parseAdInfo resolves the child placement and the reporting flags for the serving network. If a
 * started load times out, requestC2STimeOut parks the ad in the cache for a later request.
 * startShowAd saves bid prices, registers an impression listener for revenue reporting and shows
 * on the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;

import app.diagnostics.PriceFormatter;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import config.VirIdsConfig;
import listener.AdControllerListener;
import ads.maxreport.BiddingPriceManager;
import ads.revenue.AdRevenueReporter;
import ads.revenue.IrsReportManager;
import ads.revenue.LogUtil;

import java.util.HashMap;

public class LevelPlayC2SInterstitial extends InterstitialAdapter {

    public static final int ADPLAT_C2S_ID = 235;
    private VirIdsConfig mVirIds = null;
    private LevelPlayInterstitialAd mInterstitialAd;
    private String unitId;
    private String childPlacementId;
    /**
     * Filled by setBidPlatformId with virtual-platform ids when a network other than ironsource
     * serves, and cleared when ironsource serves. getExtraReportParameter returns this same map,
     * not a copy.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private boolean isCacheInstance;
    private String adNetWorkName = "";
    private boolean isStartLoad;
    private static final String NETWORKNAME = "ironsource";
    private static final String META_NETWORK = "facebook";

    /**
     * True only for a "facebook" fill (any letter case) priced under floorPrice. For example, with
     * floorPrice 2.0 a facebook revenue of 1.5 gives true, and notifyIronAdLoad then bids 2.0
     * instead.
     */
    private boolean isErrorMetaPrice(String networkName, double adPrice) {
        return (adPrice < floorPrice) && (META_NETWORK.equalsIgnoreCase(networkName));
    }

    /**
     * Guard so the impression listener reports revenue only once per startShowAd call; it is reset
     * there before the listener is registered.
     */
    private boolean isReportPrice = false;

    public LevelPlayC2SInterstitial(Context context,  AdPlatConfig3 adzConfig, AdPlatConfig adPlatConfig, AdControllerListener adListener) {
        super(context, adzConfig, adPlatConfig, adListener);
    }

    @Override
    public int getMediationType() {
        return 5;
    }

    @Override
    public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        log("interstitialAd isReady ");
        // The ad object exists only after loadIronAds or a cache reuse, and onFinishClearCache may
        // null it, so the null check comes first.
        return mInterstitialAd != null && mInterstitialAd.isAdReady();
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        // Uses the same key format as requestC2STimeOut and onInitSuccess. Returns true only when
        // a parked entry exists whose load has not yet completed.
        IronSourceAd ironsourceAds = IronSourceAdsCache.getIronSourceAds(unitId + "_" + getPlatAdzCodeAdzTypeKey());
        if (ironsourceAds == null) {
            return false;
        }
        return !ironsourceAds.isLoadAds();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // The reference is dropped only when the request did not time out. A timed-out request's
        // ad may be the one parked in the cache by requestC2STimeOut.
        if (mInterstitialAd != null && !isTimeOut) {
            mInterstitialAd = null;
        }

    }

    @Override
    public void requestC2STimeOut() {
        log(" requestC2STimeOut");
        // isStartLoad is set only in loadIronAds, so a request that reused a cached ad, or never
        // got past init, parks nothing here.
        if (isStartLoad) {
            if (mInterstitialAd != null) {
                String placeKey = unitId + "_" + getPlatAdzCodeAdzTypeKey();
                IronSourceAd ironSourceAd = new IronSourceAd(placeKey, mInterstitialAd);
                // Carries the original rotation start time, which a later reuse restores with
                // setStartRotaRequestTime.
                ironSourceAd.setStartRotaRequestTime(getStartRotaRequestTime());
                IronSourceAdsCache.putIronSourceAds(placeKey, ironSourceAd);
            }
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // adIdVals must hold at least "appKey,unitId"; for example "k1,u9" gives key "k1" and
        // unitId "u9". Fewer than two fields fails the request.
        String[] adid = adPlatConfig.adIdVals.split(",");
        if (adid.length < 2)
            return false;

        String key = adid[0];
        this.unitId = adid[1];

        log("appkey : " + key);
        log("unitId : " + unitId);

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(unitId))
            return false;

        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;

        if (AdsSdkManager.getInstance().isDemandMode())
            return false;

        AdsSdkManager.getInstance().initIronsourceJhSDK(ctx, key, new AdsSdkManager.InitListener() {
            @Override
            public void onInitSuccess() {
                // The init callback is asynchronous, so the activity may have closed or the
                // request may have timed out in the meantime.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                String placeKey = unitId + "_" + getPlatAdzCodeAdzTypeKey();
                IronSourceAd ironSourceAd = IronSourceAdsCache.getIronSourceAds(placeKey);
                // There are three cases. With no parked entry, a fresh load starts. With a parked
                // entry that finished loading and holds an ad, that ad is reused. With a parked
                // entry still loading, nothing is started here, yet true is still returned.
                if (ironSourceAd == null) {
                    loadIronAds();
                } else if (ironSourceAd.isLoadAds() && ironSourceAd.getInterstitialAd() != null) {
                    log("存在缓存单例ironsourceAds 直接使用");
                    isCacheInstance = true;
                    setStartRotaRequestTime(ironSourceAd.getStartRotaRequestTime());
                    // Removing the entry stops another request from taking the same ad. Rebinding
                    // the listener routes its later callbacks to this adapter.
                    IronSourceAdsCache.removeIronSourceAds(placeKey);
                    mInterstitialAd = ironSourceAd.getInterstitialAd();
                    mInterstitialAd.setListener(levelPlayInterstitialAdListener);
                    LevelPlayAdInfo levelPlayAdInfo = ironSourceAd.getInterAdInfo();
                    // The stored load info of the reused ad is replayed as a load result 500 ms
                    // later on the main looper, not inside the init callback.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyIronAdLoad(levelPlayAdInfo);
                        }
                    }, 500);
                }
            }
        });
        return true;
    }

    /**
     * isStartLoad is set first so a timeout can park this ad. The listener is attached before
     * loadAd so no load callback is missed. Rotation time and bid-request reports are recorded
     * before the load begins.
     */
    private void loadIronAds() {
        isStartLoad=true;
        mInterstitialAd = new LevelPlayInterstitialAd(unitId);
        mInterstitialAd.setListener(levelPlayInterstitialAdListener);
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
        mInterstitialAd.loadAd();
    }


    /**
     * 广告请求状态回调
     */
    public LevelPlayInterstitialAdListener levelPlayInterstitialAdListener = new LevelPlayInterstitialAdListener() {
        @Override
        public void onAdClicked(LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdClosed");
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayFailed(LevelPlayAdError levelPlayAdError, LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdDisplayFailed");
            // parseAdInfo runs before the notification so childPlacementId and the reporting flags
            // match the network that tried to show.
            parseAdInfo(levelPlayAdInfo);
            notifyShowAdError(levelPlayAdError.getErrorCode(), levelPlayAdError.getErrorMessage());
        }

        @Override
        public void onAdDisplayed(LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdDisplayed");
            parseAdInfo(levelPlayAdInfo);
            notifyShowAd();
        }

        @Override
        public void onAdInfoChanged(LevelPlayAdInfo levelPlayAdInfo) {
            log("onAdInfoChanged " + levelPlayAdInfo.getAdNetwork());
            parseAdInfo(levelPlayAdInfo);
        }

        @Override
        public void onAdLoadFailed(LevelPlayAdError levelPlayAdError) {
            log(" onAdLoadFailed " + levelPlayAdError.toString());
            notifyRequestAdFail(" onAdLoadFailed");
        }

        @Override
        public void onAdLoaded(LevelPlayAdInfo levelPlayAdInfo) {
            log(" onAdLoaded ");
            // Without ad info no price can be read, so the load counts as failed.
            if (levelPlayAdInfo == null) {
                notifyRequestAdFail("");
                return;
            }
            notifyIronAdLoad(levelPlayAdInfo);
        }
    };

    private void log(String message) {
        String platTag = adPlatConfig.platId + "------" + "Levelplay C2S Inter ";
        LogUtil.LogDByDebug(platTag + message);
    }


    /**
     * There are three outcomes. A facebook fill under the floor is raised to floorPrice. Any other
     * positive revenue is bid as is. Zero or negative revenue fails the request.
     */
    private void notifyIronAdLoad(LevelPlayAdInfo adInfo) {
        parseAdInfo(adInfo);
        double adPrice = adInfo.getRevenue();

        if (isErrorMetaPrice(adInfo.getAdNetwork(), adPrice)) {
            adPrice = floorPrice;
            log("isErrorMetaPrice ecpm " + adPrice);
            // The filled-value event carries the real revenue, not the floor. adNetWorkName is
            // assigned only on this branch.
            reportFilledValueEvent(adInfo.getAdNetwork(), childPlacementId, adInfo.getRevenue());
            adNetWorkName = adInfo.getAdNetwork();
            notifyRequestAdSuccess(adPrice);
            reportUnionBidRequestSuccess(adPrice);
        } else if (adPrice > 0) {
            notifyRequestAdSuccess(adPrice);
            reportUnionBidRequestSuccess(adPrice);
        } else {
            notifyRequestAdFail("");
        }
    }

    private void parseAdInfo(LevelPlayAdInfo levelPlayAdInfo) {
        if (levelPlayAdInfo == null) {
            return;
        }
        log("notifyIronAdLoad adInfo: " + levelPlayAdInfo.toString());
        log("onInterAdLoaded network " + levelPlayAdInfo.getAdNetwork() + " adUnit "
                + levelPlayAdInfo.getAdFormat() + " instanceName " + levelPlayAdInfo.getInstanceName()
                + " instanceId " + levelPlayAdInfo.getInstanceId() + " Revenue " + levelPlayAdInfo.getRevenue());
        // Order matters. The child placement id is resolved from network and instance id, then
        // virtual ids are looked up from it, and setBidPlatformId reads those ids.
        childPlacementId = IrsReportManager.getInstance().getIrsBiddingReportPid(levelPlayAdInfo.getAdNetwork(), levelPlayAdInfo.getInstanceId(), adzConfig, unitId, true);
        mVirIds = IrsReportManager.getInstance().getIrsVirIdsByUnitid(childPlacementId, unitId);
        setBidPlatformId(levelPlayAdInfo.getAdNetwork());
    }

    private void setBidPlatformId(String adNetwork) {
        // adNetwork must be non-null, since a switch on a null String throws NullPointerException.
        switch (adNetwork) {
            // Ironsource fills report natively, and clearing the extras keeps ids from an earlier
            // non-ironsource fill out of reports.
            case NETWORKNAME:
                canReportData = true;
                canReportBidding = true;
                extraReportParameter.clear();
                break;
            default:
                canReportData = false;
                // With no virtual ids, bidding reports are off and the break skips the puts below.
                if (mVirIds == null) {
                    canReportBidding = false;
                    break;
                } else if (mVirIds.bidding == 1) {
                    canReportBidding = true;
                } else {
                    canReportBidding = false;
                }
                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 5);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }


    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Win price, losing price and losing platform are stored under the child placement before
        // showing, for later price reporting.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        isReportPrice = false;
        AdsSdkManager.getInstance().registerImpressionDataListener(unitId, new AdsSdkManager.ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                if (isReportPrice)
                    return;
                isReportPrice = true;
                log("onImpressionSuccess " + impressionData.toString());
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, impressionData.getRevenue());
                String adNetwork = impressionData.getAdNetwork();
                boolean isIrsBidding = TextUtils.equals(adNetwork, NETWORKNAME);
                if (impressionData.getRevenue() > 0) {
                    // Revenue is scaled by one million before formatting. For example, 0.0025
                    // becomes 2500.0.
                    String price = PriceFormatter.format(impressionData.getRevenue() * 1E06);//micropurchase
                    // Ironsource prices go through reportAdvPrice, while other networks report
                    // through BiddingPriceManager keyed by childPlacementId. Both paths also reach
                    // reportUnionAdvPrice.
                    if (isIrsBidding) {
                        reportAdvPrice(price, 1);
                    } else {
                        BiddingPriceManager.getInstance().reportPrice(childPlacementId, price, unitId);
                    }
                    reportUnionAdvPrice(price);
                }
                // The revenue event is sent even when revenue is zero; the last argument is 1 when
                // isIntToVideo() holds and -1 otherwise.
                AdRevenueReporter.RevenueEvent revenueEvent = new AdRevenueReporter.RevenueEvent(impressionData.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(), adNetwork, isIntToVideo() ? 1 : -1);
                revenueEvent.setPrecisionTypeStr(impressionData.getPrecision());
                revenueEvent.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                AdRevenueReporter.getInstance().reportIrsAppPurchase(revenueEvent);
            }
        });
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread. If the ad is not ready, nothing is
                // shown and no error is notified.
                if (mInterstitialAd.isAdReady()) {
                    log("IronSource showInterstitial ");
                    mInterstitialAd.showAd((Activity) ctx);
                }
            }
        });
    }

}
