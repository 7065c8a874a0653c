/*
 * Loads and shows rewarded video through IronSource LevelPlay in manual-load mode and reports
 * revenue for each shown ad. startRequestAd parses the app key and unit id and waits for shared
 * SDK initialisation, after which loadIronAds clears the price state and starts a load. The manual
 * listener records the filled network, ecpm and a child placement id on success or reports
 * failure, and drops both once the adapter has timed out. startShowAd saves bid prices, registers
 * an impression listener that reports revenue for the first impression, then shows the video on
 * the UI thread. ecpm and adNetWorkName are shared between the load callback and the price
 * getters.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import config.VirIdsConfig;
import listener.VideoAdListener;
import ads.maxreport.BiddingPriceManager;
import app.diagnostics.PriceFormatter;
import ads.revenue.AdRevenueReporter;
import ads.revenue.IrsReportManager;
import ads.revenue.LogUtil;

public class LevelPlayVideo extends VideoAdAdapter {

    public static final int ADPLAT_ID = 734;
    private static final String NETWORKNAME = "ironsource";
    private static final String META_NETWORK = "facebook";
    private String unitId;
    private VirIdsConfig mVirIds = null;
    /**
     * Child placement id resolved from the filled network and instance in onAdReady; used when
     * saving and reporting prices at show time.
     */
    private String childPlacementId;
    /**
     * Set only when the meta network filled below the configured price; otherwise empty after each
     * load, and returned by getAdNetworkName.
     */
    private String adNetWorkName = "";
    /**
     * Revenue from the last onAdReady, possibly raised to the configured price for the meta
     * network; reset to 0 at each load.
     */
    private double ecpm = 0.0;
    /**
     * Guards the impression listener so only the first impression after each startShowAd is
     * reported.
     */
    private boolean isReportPrice = false;

    public LevelPlayVideo(Context context, AdPlatConfig2 platConfig2, AdPlatConfig adListener, VideoAdListener listener) {
        super(context, platConfig2, adListener, listener);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // adIdVals must hold app key then unit id separated by a comma; fewer than two parts
        // aborts the request.
        String[] adids = adPlatConfig.adIdVals.split(",");
        if (adids.length < 2) {
            return false;
        }
        String appKey = adids[0];
        unitId = adids[1];
        log("appkey : " + appKey);
        log("unitId : " + unitId);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // In demand mode this adapter issues no request at all.
        if (AdsSdkManager.getInstance().isDemandMode()) {
            return false;
        }

        // Loading waits for the shared init callback; returning true only means the request
        // started, and the load is skipped if by then the activity is finishing or the timeout has
        // fired.
        AdsSdkManager.getInstance().initIronsourceJhSDK(ctx, appKey, new AdsSdkManager.InitListener() {
            @Override
            public void onInitSuccess() {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                if (!isTimeOut) {
                    loadIronAds();
                }
            }
        });

        return true;
    }


    @Override
    public boolean isLoaded() {
        log(" isReady " + IronSource.isRewardedVideoAvailable());
        return IronSource.isRewardedVideoAvailable();
    }

    public LevelPlayRewardedVideoManualListener levelPlayRewardedVideoManualListener = new LevelPlayRewardedVideoManualListener() {
        @Override
        public void onAdReady(AdInfo adInfo) {
            log(" onAdReady ");
            // Callbacks after the timeout are dropped so a late fill or failure does not reach the
            // base adapter.
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log("onVideoAdLoaded " + "network " + adInfo.getAdNetwork()
                    + " adUnit " + adInfo.getAdUnit() + " instanceName " + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId()
                    + " Revenue " + adInfo.getRevenue());
            childPlacementId = IrsReportManager.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, unitId,false);
            mVirIds = IrsReportManager.getInstance().getIrsVirIdsByUnitid(childPlacementId, unitId);
            ecpm = adInfo.getRevenue();
            // If the meta network filled below the configured price, ecpm is lifted to that price,
            // the fill is reported with the raw SDK revenue, and the network name becomes visible
            // through getAdNetworkName.
            if (isErrorMetaPrice(adInfo.getAdNetwork())) {
                log("isErrorMetaPrice ecpm " + ecpm);
                reportFilledValueEvent(adInfo.getAdNetwork(), childPlacementId, adInfo.getRevenue());
                adNetWorkName = adInfo.getAdNetwork();
            }
            // Decides whether data reporting is on for this fill before success is notified.
            setWFPlatformId(adInfo.getAdNetwork());
            notifyWFRequestAdSuccessWithTimeOut();
        }

        @Override
        public void onAdLoadFailed(IronSourceError ironSourceError) {
            log(" onAdLoadFailed " + ironSourceError.toString());
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The request is still reported on failure, before the failure notification.
            reportRequestAd();
            notifyRequestAdFail(" onAdLoadFailed");
        }

        @Override
        public void onAdOpened(AdInfo adInfo) {
            log(" onAdOpened");
            notifyVideoStarted();
        }

        @Override
        public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
            log(" onAdShowFailed");
            notifyShowAdError(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
        }

        @Override
        public void onAdClicked(Placement placement, AdInfo adInfo) {
            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdRewarded(Placement placement, AdInfo adInfo) {
            log(" onAdRewarded");
            // A reward is also reported as completion.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onAdClosed(AdInfo adInfo) {
            log(" onAdClosed");
            notifyCloseVideoAd();
        }
    };

    private void loadIronAds() {
        // State from a previous fill is cleared so stale values do not leak into getSDKPrice or
        // getAdNetworkName.
        ecpm = 0.0;
        adNetWorkName = "";
        IronSource.setLevelPlayRewardedVideoManualListener(levelPlayRewardedVideoManualListener);
        IronSource.loadRewardedVideo();
        //记录广告请求轮播周期时间
        setRotaRequestTime();
        //上报联运请求数量
        reportUnionRequest();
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
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public int getMediationType() {
        return 5;
    }

    @Override
    public double getSDKPrice() {
        // Zero or negative revenue is reported as 0.
        return ecpm > 0 ? ecpm : 0;
    }

    private boolean isErrorMetaPrice(final String adNetworkName) {
        boolean isErrorPrice = false;
        // Example: configured price 2.0 and meta revenue 1.5 give ecpm 2.0 and true; revenue 2.5,
        // or any other network, leaves ecpm unchanged and returns false. The network name is
        // compared ignoring case.
        if (ecpm < adPlatConfig.price &&
                META_NETWORK.equalsIgnoreCase(adNetworkName)) {
            isErrorPrice = true;
            ecpm = adPlatConfig.price;
        }
        return isErrorPrice;
    }

    /**
     * 是否给变现平台补充WFPlatformId
     */
    private void setWFPlatformId(String adNetName) {
        // Only an exact, case-sensitive match on the ironsource network enables data reporting and
        // reports the request; every other network disables it.
        switch (adNetName) {
            case NETWORKNAME:
                //广告源为ironsource，则开启数据上报功能
                canReportData = true;
                reportRequestAd();
                break;
            default:
                canReportData = false;
                break;
        }
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Levelplay Video ";
        LogUtil.LogDByDebug(tag + msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }


    @Override
    public void startShowAd() {
        log(" showAd ");
        // Prices are saved under the child placement from the last fill before the video is shown.
        BiddingPriceManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        isReportPrice = false;
        AdsSdkManager.getInstance().registerImpressionDataListener(IronSource.AD_UNIT.REWARDED_VIDEO.name(), new AdsSdkManager.ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                if (isReportPrice) return;
                isReportPrice = true;
                log("onImpressionSuccess " + impressionData.toString());
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, impressionData.getRevenue());
                String adNetWorkName = impressionData.getAdNetwork();
                boolean isAdvPrice = TextUtils.equals(adNetWorkName, NETWORKNAME);
                // Revenue is multiplied by 1E06 before formatting, so 0.0025 becomes 2500; zero
                // revenue skips price reporting, but the revenue event below is still sent.
                if (impressionData.getRevenue() > 0.0) {
                    String priceStr = PriceFormatter.format(impressionData.getRevenue() * 1E06);
                    // Fills from ironsource itself are reported as its own price; other networks
                    // are reported against the child placement.
                    if (isAdvPrice) {
                        //上报ironsource自身竞价价格
                        reportAdvPrice(priceStr, 1);
                    } else {
                        BiddingPriceManager.getInstance().reportPrice(childPlacementId, priceStr, "");
                    }
                    //上报联运竞价价格
                    reportUnionAdvPrice(priceStr);
                }
                AdRevenueReporter.RevenueEvent revenueEvent = new AdRevenueReporter.RevenueEvent(
                        impressionData.getRevenue(), adPlatConfig.platId, adzConfig.adzCode, adNetWorkName, 0);
                revenueEvent.setPrecisionTypeStr(impressionData.getPrecision());
                revenueEvent.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                //IRS
                AdRevenueReporter.getInstance().reportIrsAppPurchase(revenueEvent);
            }
        });
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked again on the UI thread just before showing.
                if (IronSource.isRewardedVideoAvailable()) {
                    IronSource.showRewardedVideo();
                }
            }
        });
    }

}
