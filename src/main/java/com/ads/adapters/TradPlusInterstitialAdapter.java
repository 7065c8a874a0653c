/*
 * Runs a TradPlus interstitial as a client-side bid inside the interstitial adapter framework.
 * startRequestAd initialises the SDK and, once it is ready, either loads a fresh TPInterstitial or
 * takes over one cached by an earlier request that timed out. Both paths end in notifyAdLoad,
 * which turns the reported ecpm into a per-impression bid, applies the floor and sets the
 * reporting flags and parameters. tpAdListener relays clicks, closes, failures and impressions,
 * and an impression also reports revenue. The TradplusAdsCache entry keyed by pid and slot key
 * links requestC2STimeOut, isRequestingC2SInstanceAds and startRequestAd.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

import app.diagnostics.PriceFormatter;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import config.VirIdsConfig;
import listener.AdControllerListener;
import ads.maxreport.TradplusReportManager;
import ads.revenue.LogUtil;
import ads.revenue.AdRevenueReporter;
import ads.revenue.IrsReportManager;

import java.util.HashMap;

/**
 * description ：TradPlus C2S
 */

public class TradPlusInterstitialAdapter extends InterstitialAdapter {

    public TradPlusInterstitialAdapter(Context ctx, AdPlatConfig3 adPlatConfig
            , AdPlatConfig adsListener, AdControllerListener adsInterstitial) {
        super(ctx, adPlatConfig, adsListener, adsInterstitial);
    }

    private static final String TAG = "------Tradplus C2S Inter ";
    public static final int ADPLAT_C2S_ID = 284;

    private TPInterstitial tpInterstitial;
    /**
     * Set once loadAd runs; requestC2STimeOut caches only an instance whose load was started.
     */
    private boolean isStartLoad;
    /**
     * True when the current instance came from the cache; its impression then fires the extra
     * event with 200.
     */
    private boolean isCacheInstance;//是否使用缓存对象
    /**
     * Placement id from adIdVals, set in startRequestAd and used for loading, for cache keys and
     * for price lookups.
     */
    private String mPid;
    /**
     * Stays empty unless getFloorPrice raises a price; it then holds the network id "1" or "2",
     * not a name.
     */
    private String adNetWorkName = "";
    private VirIdsConfig mVirIds;
    /**
     * Placement id resolved in notifyAdLoad; getFloorPrice and startShowAd reuse it.
     */
    private String childPlacementId;

    /**
     * Returned directly by getExtraReportParameter; setBidPlatformId fills it for sources other
     * than Adx and Advalue.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    @Override
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    private void log(String printStr) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Tradplus C2S Inter " + printStr);
    }

    public InterstitialAdListener tpAdListener = new InterstitialAdListener() {
        /**
         * 广告点击事件
         * @param info
         */
        @Override
        public void onAdClicked(TPAdInfo info) {
            log(" onAdClicked ");
            notifyClickAd();
        }

        /**
         * 广告关闭事件
         * @param info
         */
        @Override
        public void onAdClosed(TPAdInfo info) {
            log(" onAdClosed ");
            notifyCloseAd();
        }

        /**
         * 广告发生错误
         * @param error
         */
        @Override
        public void onAdFailed(TPAdError error) {
            String errorMsg = " onAdLoadFailed 请求失败 code:" + error.getErrorCode() + " msg " + error.getErrorMsg();
            log(errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        /**
         * 广告展示事件
         * @param info
         */
        @Override
        public void onAdImpression(TPAdInfo info) {
            log(" onAdImpression ");
            notifyShowAd();
            if (isCacheInstance) {
                //缓存展示
                adsOnAdTimeOutShowNewEvent(200);
            }
            // info.ecpm is a per-thousand string. A positive parsed value is divided by 1000, e.g.
            // "2.5" gives 0.0025; otherwise getAdPrice supplies the price.
            double ecpmD = PriceFormatter.parseDouble(info.ecpm, 0.0);
            double ecpm = 0d;
            if (ecpmD > 0d) {
                ecpm = ecpmD / 1000d;
            } else {
                ecpm = getAdPrice();
            }
            reportAdRevenue(info, ecpm);
        }

        /**
         * 广告加载成功
         * @param info
         */
        @Override
        public void onAdLoaded(TPAdInfo info) {
            log(" onAdLoaded ");
            notifyAdLoad(info);
        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {

        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
            log("onAdVideoError");
            notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());
        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {

        }
    };

    private void notifyAdLoad(TPAdInfo info) {
        // ecpm 单位：美元/次*1000

        if (null == info) {
            // A load callback without info cannot be priced, so it counts as a failed request.
            notifyRequestAdFail("");
            return;
        }

        // 请求成功
        log(" onAdLoaded adSourceName " + info.adSourceName + " adSourceId " + info.adSourceId + " ecpm " + info.ecpm + " isBiddingNetwork " + info.isBiddingNetwork);
        // The child placement id comes from the ad info and slot type; it keys the vir id lookup
        // here and the price reports later.
        String placementId = TradPlusInitManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
        childPlacementId = placementId;
        mVirIds = IrsReportManager.getInstance().getTpVirIdsByUnionId(placementId, mPid);
        double ecpmD = PriceFormatter.parseDouble(info.ecpm, 0.0);

        double childPrice = getChildPrice(info);
        // The larger of the SDK ecpm and the stored child price is used, both per thousand, e.g.
        // 2.0 and 3.0 give 3.0, which becomes 0.003 after the division.
        double ecpm = Math.max(ecpmD, childPrice);

        ecpm = ecpm / 1000d;
        // At or below the floor, networks "1" and "2" are raised to the floor; other networks keep
        // their own price.
        if (ecpm <= floorPrice) {
            ecpm = getFloorPrice(info.adNetworkId, ecpm);
        }
        // Reporting flags and parameters are set from the winning source before the success and
        // union reports go out.
        setBidPlatformId(info.adSourceName);
        notifyRequestAdSuccess(ecpm);
        reportUnionBidRequestSuccess(ecpm);
    }

    private double getChildPrice(TPAdInfo info) {
        double price = 0d;
        // Only network id "2" has a stored child price; every other network contributes 0.
        if ("2".equalsIgnoreCase(info.adNetworkId)) {
            String placementId = TradPlusInitManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
            price = TradplusReportManager.getInstance().getChildPrice(placementId, mPid);
        }
        return price;
    }

    private void setBidPlatformId(String adSouceName) {
        // Adx and Advalue enable data reporting. Any other source disables it and enables bidding
        // reports only when its vir id config has bidding set to 1, also copying that config into
        // the extra parameters. With no config, nothing is copied.
        if (TextUtils.equals(adSouceName, "Adx")
                || TextUtils.equals(adSouceName, "Advalue")) {
            canReportData = true;
        } else {
            canReportData = false;
            if (mVirIds == null) {
                canReportBidding = false;
                return;
            }
            if (mVirIds.bidding == 1) {
                canReportBidding = true;
            } else {
                canReportBidding = false;
            }
            extraReportParameter.put("platformId", mVirIds.platformId);
            extraReportParameter.put("adzPlat", mVirIds.adzPlat);
            extraReportParameter.put("adIdVals", mVirIds.virId);
            extraReportParameter.put("isSubPlat", getMediationType());
            extraReportParameter.put("pPlatId", adPlatConfig.platId);
        }
    }

    private double getFloorPrice(String adNetworkId, double ecpm) {
        if ("2".equalsIgnoreCase(adNetworkId) || "1".equalsIgnoreCase(adNetworkId)) {
            // The fill is recorded at the original price before the floor is returned, e.g. ecpm
            // 0.002 with floor 0.003 records 0.002 and returns 0.003.
            reportFilledValueEvent(adNetworkId, childPlacementId, ecpm);
            adNetWorkName = adNetworkId;
            return floorPrice;
        }
        return ecpm;
    }

    @Override
    public boolean isLoaded() {
        return tpInterstitial != null && tpInterstitial.isReady();
    }

    @Override
    public void requestC2STimeOut() {
        log("requestC2STimeOut isStartLoad " + isStartLoad + " tpInterstitial " + tpInterstitial);
        // On a timeout, an instance whose load was started is kept in the shared cache with its
        // rotation start time, so a later request for the same pid and slot key can take it over
        // instead of loading again.
        if (isStartLoad && tpInterstitial != null) {
            //超时可以缓存
            String cacheKey = mPid + "_" + getPlatAdzCodeAdzTypeKey();
            TradplusAdCacheHolder cacheHolder = new TradplusAdCacheHolder(cacheKey, tpInterstitial);
            cacheHolder.setStartRotaRequestTime(getStartRotaRequestTime());
            TradplusAdsCache.putTradplusAds(cacheKey, cacheHolder);
        }
    }

    @Override
    public boolean isRequestingC2SInstanceAds() {
        log("isRequestingC2SInstanceAds");
        String pid;
        // adIdVals is read as "appKey,pid"; only the pid is needed to build the cache key.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 2) {
            pid = ids[1];
        } else {
            return false;
        }
        //是否为空
        log("pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        String cacheKey = pid + "_" + getPlatAdzCodeAdzTypeKey();

        TradplusAdCacheHolder cacheHolder = TradplusAdsCache.getTradplusAds(cacheKey);
        if (cacheHolder == null) {
            //没有缓存
            return false;
        } else {
            // True only while a cached instance exists whose load has not finished, i.e. a request
            // for this key is still in flight.
            return !cacheHolder.isLoadAds();
        }
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        //销毁
        if (tpInterstitial != null) {
            tpInterstitial.onDestroy();
            tpInterstitial = null;
        }
    }

    @Override
    public int getMediationType() {
        // This value is sent as isSubPlat in the extra report parameters.
        return 6;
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

        String appKey;
        String pid;
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 2) {
            appKey = ids[0];
            pid = ids[1];
        } else {
            return false;
        }
        log("appkey : " + appKey);
        log("pid : " + pid);
        // mPid is stored before init starts, so loadAd and the callbacks can use it.
        mPid = pid;
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(pid)) {
            // Returns true as soon as init is started; the load itself happens later in
            // onInitSucceed, and an init failure is not reported from here.
            TradPlusInitManager.getInstance().initSDK(ctx, appKey, new AppBaseInitManager.InitListener() {
                @Override
                public void onInitSucceed(Object o) {

                    // Stops if the Activity has gone or the request already timed out while the
                    // SDK was initialising.
                    if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                        return;
                    }
                    log("onInitSucceed");
                    String cacheKey = pid + "_" + getPlatAdzCodeAdzTypeKey();
                    TradplusAdCacheHolder cacheHolder = TradplusAdsCache.getTradplusAds(cacheKey);
                    // No cache entry means a fresh load; a loaded entry with an instance is taken
                    // over; an entry that is still loading is left in place and nothing is loaded.
                    if (cacheHolder == null) {
                        loadAd();
                    } else {
                        //有缓存
                        if (cacheHolder.isLoadAds()) {
                            if (cacheHolder.getTpInterstitial() != null) {
                                //有缓存
                                useCachedMaterial(cacheKey, cacheHolder);
                            }
                        }
                    }

                }

                @Override
                public void onInitFail(Object fialMsg) {
                }

            });
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // Saves this adapter's winning price, losing price and losing platform for the child
        // placement before showing.
        TradplusReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only if the instance is still ready on the UI thread; otherwise nothing is
                // shown.
                if (tpInterstitial != null && tpInterstitial.isReady()) {
                    log(" showInterstitial ");
                    tpInterstitial.showAd((Activity) ctx, "");
                }
            }
        });
    }

    private void loadAd() {
        //加载
        log("start load");
        // The listener is attached and the rotation time and bid request reports are recorded
        // before loadAd starts, so no callback arrives ahead of them.
        isStartLoad = true;
        tpInterstitial = new TPInterstitial(ctx, mPid);
        tpInterstitial.setAdListener(tpAdListener);
        setRotaRequestTime();
        reportChildBidRequest();
        reportUnionBidRequest();
        tpInterstitial.loadAd();
    }

    private void useCachedMaterial(String cacheKey, TradplusAdCacheHolder cacheHolder) {
        log("存在缓存，直接使用");
        isCacheInstance = true;
        // The entry is removed so that no other request takes over the same instance; its rotation
        // start time carries over.
        TradplusAdsCache.removeTradplusAds(cacheKey);
        //缓存时间
        setStartRotaRequestTime(cacheHolder.getStartRotaRequestTime());
        tpInterstitial = cacheHolder.getTpInterstitial();
        // Rebinding the listener routes the cached instance's callbacks to this adapter.
        tpInterstitial.setAdListener(tpAdListener);
        // The ad info stored with the cache entry goes through the same pricing path as a fresh
        // load.
        notifyAdLoad(cacheHolder.getAdInfo());
    }

    /**
     * 上报广告收益
     *
     * @param adsSource
     */
    public void reportAdRevenue(TPAdInfo adsSource
            , double ecpm) {
        // Null info or a price that is not positive reports nothing.
        if (null == adsSource) {
            return;
        }
        if (ecpm <= 0d) {
            return;
        }

        String adNetworkName = adsSource.adSourceName;
        AdRevenueReporter.RevenueEvent revenueEvent = new AdRevenueReporter.RevenueEvent(ecpm
                , adPlatConfig.platId, adzConfig.adzCode, adNetworkName);
        revenueEvent.setPrecisionTypeStr(adsSource.ecpmPrecision);
        revenueEvent.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        AdRevenueReporter.getInstance().reportTradplusAppPurchase(revenueEvent);

        // reportPrice is ecpm times one million, e.g. 0.0025 becomes 2500 before formatting.
        String reportPrice = PriceFormatter.format(ecpm * 1000000);
        // Adx and Advalue report with type 1, Max is skipped here, and other sources report under
        // their TradPlus placement id; the union price is reported in every case that reaches this
        // point.
        if (TextUtils.equals(adNetworkName, "Adx")
                || TextUtils.equals(adNetworkName, "Advalue")) {
            reportAdvPrice(reportPrice, 1);
        } else if (TextUtils.equals(adNetworkName, "Max")) {
            // Max 不在此上报
        } else {
            //TradPlus Report
            String placementId = TradPlusInitManager.getInstance().getTpPlacementId(adsSource, adzConfig.adzType);
            TradplusReportManager.getInstance().reportPrice(placementId, reportPrice, mPid);
        }

        reportUnionAdvPrice(reportPrice);
    }

}
