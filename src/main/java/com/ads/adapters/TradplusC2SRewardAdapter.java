/*
 * Bridges TradPlus rewarded video into VideoAdAdapter for client-side bidding. startRequestAd
 * parses appKey and pid and initialises the SDK. It then reuses a finished TPReward from
 * TradplusAdsCache, keyed by pid plus the plat/adz key, or creates and loads a new one. When a
 * fresh load times out, requestC2STimeOut parks the still-loading instance in that cache for a
 * later request. Load results pass through notifyAdLoad, which derives a price, sets reporting
 * flags and extra parameters, then notifies success; impressions report revenue.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import config.VirIdsConfig;
import listener.VideoAdListener;
import app.diagnostics.PriceFormatter;
import ads.maxreport.TradplusReportManager;
import ads.revenue.LogUtil;
import ads.revenue.AdRevenueReporter;
import ads.revenue.IrsReportManager;

import java.util.HashMap;

public class TradplusC2SRewardAdapter extends VideoAdAdapter {
    private TPReward tpReward;
    /**
     * Resolved from the winning TPAdInfo in notifyAdLoad and passed to saveBiddingPrice in
     * startShowAd, so it is null if no load result has arrived yet.
     */
    private String childPlacementId;
    private String mPid;
    /**
     * Looked up per child placement in notifyAdLoad; null turns off bidding reports and leaves the
     * extra parameters unset.
     */
    private VirIdsConfig mVirIds;
    private static final String TAG = "------Tradplus C2S Video ";
    public static final int ADPLAT_C2S_ID = 284;
    /**
     * Set only in getFloorPrice when network "1" or "2" is raised to the floor; otherwise it keeps
     * its last value.
     */
    private String adNetWorkName = "";
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    /**
     * True only after loadAd builds a fresh TPReward; requestC2STimeOut caches nothing unless this
     * is set, so a reused instance is never parked again.
     */
    private boolean isStartLoad = false;
    /**
     * Marks an instance taken from the cache; its impression sends the extra timeout-show event.
     */
    private boolean isCacheInstance = false;

    public TradplusC2SRewardAdapter(Context context, AdPlatConfig2 platConfig, AdPlatConfig adListener, VideoAdListener sdkListener) {
        super(context, platConfig, adListener, sdkListener);
    }

    @Override
    public boolean startRequestAd() {
        if (!TradPlusInitManager.getInstance().canRequestTradPlusAds()) {
            log(" Android 15 以上 不请求 tp 广告");
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        String appKey = adIds[0];
        String pid = adIds[1];

        log("appkey : " + appKey);
        log("pid : " + pid);
        mPid = pid;
        // mPid is assigned before this check, so an empty pid leaves mPid empty.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pid)) {
            return false;
        }

        TradPlusInitManager.getInstance().initSDK(ctx, appKey, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {

                // Init may finish after the activity has closed or the request has timed out, and
                // either case skips loading.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                if (isTimeOut) {
                    return;
                }

                log("onInitSucceed");

                //优先从缓存获取已经缓存好的广告
                String key = pid + "_" + getPlatAdzCodeAdzTypeKey();
                TradplusAdCacheHolder tradplusCacheEntry = TradplusAdsCache.getTradplusAds(key);
                if (tradplusCacheEntry == null) {//缓存为空，需要重新加载

                    loadAd();

                } else {//缓存找到

                    boolean isLoadAds = tradplusCacheEntry.isLoadAds();
                    // An entry that is still loading or has no instance ends here without loading
                    // or notifying; isRequestingC2SInstanceAds reports this same state as still
                    // requesting.
                    if (!isLoadAds || tradplusCacheEntry.getTpReward() == null) {
                        return;
                    }
                    useCachedMaterial(key, tradplusCacheEntry);

                }
            }

            @Override
            public void onInitFail(Object o) {
            }
        });
        return true;
    }

    private void useCachedMaterial(String key, TradplusAdCacheHolder tradplusCacheEntry) {
        log("存在缓存，直接使用");


        // The flag is set and the entry removed before use, so the same instance cannot be handed
        // to a second request.
        isCacheInstance = true;
        TradplusAdsCache.removeTradplusAds(key);


        // Carries over the original request's start time so timing covers the first load, not this
        // reuse.
        setStartRotaRequestTime(tradplusCacheEntry.getStartRotaRequestTime());

        tpReward = tradplusCacheEntry.getTpReward();
        // Re-points the reused instance's callbacks to this adapter.
        tpReward.setAdListener(tpAdListener);

        // Cached info runs through the same pricing path as a fresh load result.
        notifyAdLoad(tradplusCacheEntry.getAdInfo());

    }

    private void loadAd() {
        log("start load");
        isStartLoad = true;

        tpReward = new TPReward(ctx, mPid);
        tpReward.setAdListener(tpAdListener);

        // Request time and bid-request reports are recorded before loadAd so they come before any
        // load callback.
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();

        //开始加载广告
        tpReward.loadAd();
    }

    public RewardAdListener tpAdListener = new RewardAdListener() {
        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            log(" onAdLoaded ");
            notifyAdLoad(tpAdInfo);
        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {
            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {
            log(" onAdImpression");

            notifyVideoStarted();
            if (isCacheInstance) {
                adsOnAdTimeOutShowNewEvent(200);
            }

            // The SDK's ecpm is per thousand as text: "2.5" gives 0.0025, while a parse failure,
            // zero, a negative value or NaN falls back to getAdPrice.
            double ecpmNetworkPrice = PriceFormatter.parseDouble(tpAdInfo.ecpm, 0.0);
            double ecpm = ecpmNetworkPrice / 1000;
            if (!(ecpm > 0)) {
                ecpm = getAdPrice();
            }
            reportAdRevenue(tpAdInfo, ecpm);
        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            String msg = " onAdLoadFailed 请求失败 code:" + tpAdError.getErrorCode() + " msg " + tpAdError.getErrorMsg();
            log(msg);
            notifyRequestAdFail(msg);

        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
            log(" onAdVideoError");
            notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {
            log(" onAdClosed");

            notifyCloseVideoAd();
        }

        @Override
        public void onAdReward(TPAdInfo tpAdInfo) {
            log(" onAdRewarded");
            // The reward is notified, with an empty reward name, before completion.
            notifyVideoRewarded("");
            notifyVideoCompleted();

        }
    };

    @Override
    public void startShowAd() {
        log(" showAd ");
        // The bidding price is saved before showing, using the child placement from the last load.
        TradplusReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread; if the ad is not ready nothing is shown and no error
                // is notified.
                if (tpReward != null && tpReward.isReady()) {
                    tpReward.showAd((Activity) ctx, "");
                }
            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public boolean isLoaded() {
        return tpReward != null && tpReward.isReady();
    }


    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public int getMediationType() {
        return 6;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds ");

        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        String pid = adIds[1];
        log("pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        //优先从缓存获取已经缓存好的广告
        String key = pid + "_" + getPlatAdzCodeAdzTypeKey();
        TradplusAdCacheHolder tradplusCacheEntry = TradplusAdsCache.getTradplusAds(key);
        if (tradplusCacheEntry == null) {//缓存为空
            return false;
        } else {//缓存找到
            // true only when a cached entry exists but has not finished loading; a missing or
            // loaded entry gives false.
            return tradplusCacheEntry.isLoadAds() ? false : true;
        }

    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " tpReward " + tpReward);

        if (!isStartLoad) {
            return;
        }

        if (tpReward == null) {
            return;
        }

        String key = mPid + "_" + getPlatAdzCodeAdzTypeKey();
        // The entry holds the still-loading TPReward plus the original start time, for a later
        // startRequestAd with the same key.
        TradplusAdCacheHolder cacheEntry = new TradplusAdCacheHolder(key, tpReward);
        cacheEntry.setStartRotaRequestTime(getStartRotaRequestTime());
        TradplusAdsCache.putTradplusAds(key, cacheEntry);
    }

    private void notifyAdLoad(TPAdInfo tpAdInfo) {

        // Missing ad info is treated as a failed request with an empty message.
        if (tpAdInfo == null) {
            notifyRequestAdFail("");
            return;
        }

        log(" onAdLoaded " + "adSourceName " + tpAdInfo.adSourceName + " adSourceId " + tpAdInfo.adSourceId + " ecpm "
                + tpAdInfo.ecpm + " isBiddingNetwork " + tpAdInfo.isBiddingNetwork);

        childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
        mVirIds = IrsReportManager.getInstance().getTpVirIdsByUnionId(childPlacementId, mPid);

        double price = 0;
        double l_ecpm = PriceFormatter.parseDouble(tpAdInfo.ecpm, 0.0);
        // Both values are per thousand: ecpm "1500" with child price 0 gives price 1.5. If
        // floorPrice is 2.0, network "2" is raised to 2.0 and reports the filled value, while any
        // other network keeps 1.5.
        l_ecpm = Math.max(l_ecpm, getChildPrice(tpAdInfo));
        price = l_ecpm / 1000;

        if (price <= floorPrice) {
            price = getFloorPrice(tpAdInfo.adNetworkId, price);
        }

        // Runs before success is notified so the reporting flags and extra parameters already
        // match this load.
        setBidPlatformId(tpAdInfo.adSourceName);
        notifyRequestAdSuccess(price);
        reportUnionBidRequestSuccess(price);
    }


    private double getFloorPrice(String networkId, double price) {
        if ("2".equalsIgnoreCase(networkId) || "1".equalsIgnoreCase(networkId)) {
            reportFilledValueEvent(networkId, childPlacementId, price);
            adNetWorkName = networkId;
            return floorPrice;
        }
        return price;
    }

    private double getChildPrice(TPAdInfo tpAdInfo) {
        double childPrice = 0;
        if ("2".equalsIgnoreCase(tpAdInfo.adNetworkId)) {
            String tpPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
            childPrice = TradplusReportManager.getInstance().getChildPrice(tpPlacementId, mPid);
        }
        return childPrice;
    }

    private void setBidPlatformId(String adSourceName) {
        // Adx and Advalue sources enable data reporting and return early, leaving canReportBidding
        // and the extra parameters as the previous load left them.
        if (TextUtils.equals(adSourceName, "Adx") || TextUtils.equals(adSourceName, "Advalue")) {
            canReportData = true;
            return;
        } else {
            canReportData = false;
        }

        if (mVirIds == null) {
            canReportBidding = false;
            return;
        }

        if (mVirIds.bidding == 1) {
            canReportBidding = true;
        } else {
            canReportBidding = false;
        }
        // These puts overwrite earlier values, and the map is never cleared, so keys from a
        // previous load persist.
        extraReportParameter.put("platformId", mVirIds.platformId);
        extraReportParameter.put("adzPlat", mVirIds.adzPlat);
        extraReportParameter.put("adIdVals", mVirIds.virId);
        extraReportParameter.put("isSubPlat", getMediationType());
        extraReportParameter.put("pPlatId", adPlatConfig.platId);
    }


    public void reportAdRevenue(TPAdInfo tpAdInfo, double ecpm) {

        // A zero, negative or NaN ecpm reports no revenue.
        if (tpAdInfo == null || !(ecpm > 0)) {
            return;
        }

        String platformName = tpAdInfo.adSourceName;
        AdRevenueReporter.RevenueEvent event = new AdRevenueReporter.RevenueEvent(ecpm, adPlatConfig.platId, adzConfig.adzCode, platformName);
        event.setPrecisionTypeStr(tpAdInfo.ecpmPrecision);
        event.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        AdRevenueReporter.getInstance().reportTradplusAppPurchase(event);

        // Scales ecpm by one million before formatting: 0.0025 gives 2500.
        String pricePoints = PriceFormatter.format(1000000 * ecpm);
        boolean isAdx = TextUtils.equals(platformName, "Adx") || TextUtils.equals(platformName, "Advalue");
        if (isAdx) {
            reportAdvPrice(pricePoints, 1);
        } else {
            // Max sources skip the per-placement price report; every source still reaches
            // reportUnionAdvPrice.
            if (!TextUtils.equals(platformName, "Max")) {
                String tpPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(tpAdInfo, adzConfig.adzType);
                TradplusReportManager.getInstance().reportPrice(tpPlacementId, pricePoints, mPid);
            }
        }
        reportUnionAdvPrice(pricePoints);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (tpReward != null) {
            tpReward.onDestroy();
            // Cleared after destroy so isLoaded returns false and startShowAd shows nothing.
            tpReward = null;
        }
    }
}
