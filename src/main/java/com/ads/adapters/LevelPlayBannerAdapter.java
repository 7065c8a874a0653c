/*
 * Wraps a LevelPlay banner view in the base banner adapter's request, show and cache-clearing
 * lifecycle. startRequestAd splits the configured ids, makes sure the mediation SDK is
 * initialized, then builds and loads a fresh banner view. The listener it installs turns load,
 * click and display callbacks into the base class's notify calls. onAdLoaded works out which
 * sub-network filled the ad and sets the reporting flags and extra parameters from that network.
 * startShowAd attaches the view on the UI thread and reports revenue once per show from impression
 * data.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.adv.core.AdsManager;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener;

import app.diagnostics.PriceFormatter;
import ads.maxreport.BiddingPriceManager;
import ads.revenue.AdRevenueReporter;
import ads.revenue.IrsReportManager;
import ads.revenue.LogUtil;
import config.AdPlatConfig;
import config.AdPlatConfig4;
import config.VirIdsConfig;
import listener.AdEventListener;

import java.util.HashMap;

/**
 * @Description IrsSdk横幅
 */
public class LevelPlayBannerAdapter extends BaseBannerAdapter {

    /**
     * Compared against the network name that the SDK reports, so the mediation's own network can
     * be told apart from sub-networks.
     */
    private final static String NETWORKNAME = "ironsource";
    public final static int ADPLAT_ID = 734;
    public  static final int ADPLAT_C2S_ID = 235;

    /**
     * Filled in onAdLoaded from the child placement id and unit id; when it is null, bidding
     * reports for sub-networks are switched off.
     */
    private VirIdsConfig mVirIds = null;
    /**
     * Returned by getExtraReportParameter; cleared when the winning network is ironsource, and
     * given sub-network ids otherwise.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();
    private String adNetWorkName = "";
    /**
     * Reset to 0 on each request, set from the loaded ad's revenue, and possibly raised to the
     * floor by isErrorMetaPrice.
     */
    private double ecpm = 0;
    private LevelPlayBannerAdView levelPlayBanner;
    private String unitId;
    /**
     * Guards the impression listener so each startShowAd reports revenue at most once.
     */
    private boolean isReportPrice = false;
    private static final String META_NETWORK = "facebook";
    private String childPlacementId;//子渠道

    public LevelPlayBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig4 adzConfig, AdPlatConfig adPlatConfig, AdEventListener adListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adListener);
    }

    /**
     * The floor comes from the bidding floorPrice in bidding mode and from the configured price
     * otherwise. Only a facebook fill (case-insensitive) priced under the floor is corrected.
     * Example: ecpm 0.5, floor 1.2, network "Facebook" sets ecpm to 1.2 and returns true. The same
     * numbers with any other network leave ecpm unchanged and return false.
     */
    private boolean isErrorMetaPrice(String adNetWork) {
        double floorPrice;
        if (isBidding()) {
            floorPrice = this.floorPrice;
        } else {
            floorPrice = adPlatConfig.price;
        }
        if (ecpm < floorPrice && META_NETWORK.equalsIgnoreCase(adNetWork)) {
            ecpm = floorPrice;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Prefixes every message with the plat id and the mode (C2S or not), so bidding and waterfall
     * logs can be told apart.
     */
    private void log(String msg) {
        String platId = "";
        if (isBidding()) {
            platId = adPlatConfig.platId + "------Levelplay C2S Banner ";
        } else {
            platId = adPlatConfig.platId + "------Levelplay  Banner ";
        }
        LogUtil.LogDByDebug(platId + msg);
    }

    //根据子渠道设置竞价上报参数
    private void setBidPlatformId(String networkName) {
        // An ironsource fill reports under this adapter's own ids with no extra parameters. Any
        // other network reports under its virtual ids and is marked as a sub-platform (isSubPlat
        // 5) of this plat.
        switch (networkName) {
            case NETWORKNAME:
                canReportData = true;
                canReportBidding = true;
                extraReportParameter.clear();
                break;
            default:
                canReportData = false;
                // With no virtual ids, bidding reporting is turned off and no sub-platform
                // parameters are added.
                if(mVirIds == null){
                    canReportBidding = false;
                    return;
                }

                // Bidding results are reported for a sub-network only when its virtual-id config
                // has bidding set to 1.
                if(1== mVirIds.bidding){
                    canReportBidding = true;
                }else{
                    canReportBidding = false;
                }

                extraReportParameter.put("platformId", mVirIds.platformId);
                extraReportParameter.put("adzPlat", mVirIds.adzPlat);
                extraReportParameter.put("adIdVals", mVirIds.virId);
                extraReportParameter.put("isSubPlat", 5);
                extraReportParameter.put("pPlatId", adPlatConfig.platId);

                break;
        }
    }

    //仅ironsource渠道上报请求数据
    private void setWFPlatformId(String networkName) {
        // The default label comes first, but the switch still matches the ironsource case, so only
        // ironsource fills report the request here.
        switch (networkName) {
            default:
                canReportData = false;
                break;
            case NETWORKNAME:
                canReportData = true;
                reportRequestAd();
                break;
        }
    }

    @Override public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override public boolean canShowOrCacheLoad() {
        return false;
    }

    @Override public double getSDKPrice() {
        // Clamps a negative revenue to 0, so callers never see a negative price.
        if (ecpm > 0) {
            return ecpm;
        } else {
            return 0;
        }
    }

    @Override public int getMediationType() {
        return 5;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Removes the view from the root before destroying it, and drops the reference so a later
        // showBannerView adds nothing.
        if (rootView != null && levelPlayBanner != null) {
            rootView.removeView(levelPlayBanner);
            levelPlayBanner.destroy();
            levelPlayBanner = null;
        }
    }

    private void showBannerView() {
        // ctx is cast to Activity, so the adapter needs an Activity context; nothing runs once the
        // Activity is finishing.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override public void run() {
                    log(" showBannerView");
                    if (levelPlayBanner != null) {

                        // A view can have only one parent, so the banner is detached from any
                        // earlier parent before addAdView; Android would throw when adding a view
                        // that already has one.
                        ViewGroup parentLayout = (ViewGroup) levelPlayBanner.getParent();
                        if(parentLayout != null){
                            parentLayout.removeView(levelPlayBanner);
                        }
                        addAdView(levelPlayBanner);
                    }
                }
            });
        }
    }

    @Override public boolean isCacheRequest() {
        return false;
    }

    @Override public boolean startRequestAd() {
        log(" 广告开始");
        String appkey;
        // adIdVals must be "appkey,unitId". For example "k1,u1,x" gives appkey k1 and unitId u1,
        // the extra part is ignored, and a single value "k1" makes the request fail.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length >= 2) {
            appkey = adIds[0];
            unitId = adIds[1];
        } else {
            return false;
        }
        log("appkey : " + appkey);
        log("unitId : " + unitId);
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(unitId)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        AdsSdkManager instance = AdsSdkManager.getInstance();
        // When the SDK is not yet initialized, this call starts initialization and the attempt
        // returns false without loading.
        if (!instance.isIronsourceJhInit()) {
            instance.initIronsourceJhSDK(ctx, appkey, null);
            return false;
        }
        // Clears the last load's price and network, so a failed load does not report stale values.
        ecpm = 0;
        adNetWorkName = "";

        // A new banner view is made for each request and sized to the standard banner.
        levelPlayBanner = new LevelPlayBannerAdView(ctx, unitId);
        levelPlayBanner.setAdSize(LevelPlayAdSize.BANNER);
        LevelPlayBannerAdViewListener mAdViewListener = new LevelPlayBannerAdViewListener() {

            @Override public void onAdLoaded(final LevelPlayAdInfo adInfo) {
                log(" onAdLoaded ");
                if (adInfo == null) {
                    notifyRequestAdFail("");
                    return;
                }
                log("onAdLoaded adInfo: " + adInfo.toString());
                log("onBannerAdLoaded network " + adInfo.getAdNetwork() + " adUnit " + adInfo.getAdFormat() + " instanceName " + adInfo.getInstanceName() + " instanceId " + adInfo.getInstanceId() + " Revenue " + adInfo.getRevenue());
                // The child placement id is derived from the filling network and instance; it keys
                // the virtual-id lookup, the saved bidding price and the price report at show
                // time.
                childPlacementId = IrsReportManager.getInstance().getIrsBiddingReportPid(adInfo.getAdNetwork(), adInfo.getInstanceId(), adzConfig, unitId, isBidding());
                // 获取ADNET虚拟ID
                mVirIds = IrsReportManager.getInstance().getIrsVirIdsByUnitid(childPlacementId, unitId);

                ecpm = adInfo.getRevenue();
                // In bidding mode, success needs a positive ecpm or a facebook floor correction.
                // For example, revenue 0 from a non-facebook network fails the request.
                if (isBidding()) {
                    setBidPlatformId(adInfo.getAdNetwork());
                    if (isErrorMetaPrice(adInfo.getAdNetwork())) {
                        log("isErrorMetaPrice ecpm " + ecpm);
                        reportFilledValueEvent(adInfo.getAdNetwork(), childPlacementId, adInfo.getRevenue());
                        // adNetWorkName is set only on this corrected-price path, so
                        // getAdNetworkName stays empty for other fills.
                        adNetWorkName = adInfo.getAdNetwork();
                        notifyRequestAdSuccess(ecpm);
                        reportUnionBidRequestSuccess(ecpm);
                    } else {
                        if (ecpm > 0) {
                            notifyRequestAdSuccess(ecpm);
                            reportUnionBidRequestSuccess(ecpm);
                        } else {
                            notifyRequestAdFail("");
                        }
                    }
                } else {
                    // The waterfall path reports success whatever the price, after the request
                    // report for ironsource fills.
                    setWFPlatformId(adInfo.getAdNetwork());
                    if (isErrorMetaPrice(adInfo.getAdNetwork())) {
                        log("isErrorMetaPrice ecpm " + ecpm);
                        reportFilledValueEvent(adInfo.getAdNetwork(), childPlacementId, adInfo.getRevenue());
                        adNetWorkName = adInfo.getAdNetwork();
                    }
                    notifyRequestAdSuccess();
                }
            }

            @Override public void onAdLoadFailed(final LevelPlayAdError levelPlayAdError) {
                String msg = " onAdLoadFailed \u8bf7\u6c42\u5931\u8d25 " + " msg:" + levelPlayAdError.toString();
                log(msg);
                // A failed waterfall load never reaches setWFPlatformId, so the request is
                // reported here before the failure.
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail(msg);
            }


            @Override public void onAdClicked(final LevelPlayAdInfo adInfo) {
                log(" onAdClicked ");

                notifyClickAd();
            }

            @Override public void onAdDisplayed(final LevelPlayAdInfo adInfo) {
                log(" onAdDisplayed ");

                notifyShowAd();
            }

            @Override public void onAdDisplayFailed(LevelPlayAdInfo adInfo, LevelPlayAdError levelPlayAdError) {
                log(" onAdDisplayFailed ");
                notifyShowAdError(levelPlayAdError.getErrorCode(), levelPlayAdError.getErrorMessage());
            }

            @Override public void onAdExpanded(LevelPlayAdInfo adInfo) {

            }

            @Override public void onAdCollapsed(LevelPlayAdInfo adInfo) {

            }

            @Override public void onAdLeftApplication(LevelPlayAdInfo adInfo) {

            }
        };

        // The listener is attached before loadAd, so no load callback is missed.
        levelPlayBanner.setBannerListener(mAdViewListener);

        // Request events are reported before loading starts: child and union bid requests when
        // bidding, a union request otherwise.
        if (isBidding()) {
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            reportUnionRequest();
        }


        levelPlayBanner.loadAd();

        setRotaRequestTime();

        return true;
    }


    @Override
    public void startShowAd() {
        log(" startShowAd ");
        BiddingPriceManager manager = BiddingPriceManager.getInstance();
        // Records the winning and losing prices under the child placement id before showing, and
        // resets the once-per-show guard.
        manager.saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        isReportPrice = false;
        // The impression listener is registered under unitId before the view is attached, so the
        // first impression can be caught.
        AdsSdkManager.getInstance().registerImpressionDataListener(unitId, new AdsSdkManager.ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                if (isReportPrice) {
                    return;
                }
                isReportPrice = true;
                log("onImpressionSuccess " + impressionData.toString());
                AdsManager.getInstance().ecpmCallBack(adzConfig.adzType,impressionData.getRevenue());
                String adNetWorkName = impressionData.getAdNetwork();
                // This local shadows isBidding() and is true only when the impression came from
                // ironsource, which picks reportAdvPrice over the sub-network price report.
                boolean isBidding = TextUtils.equals(adNetWorkName, NETWORKNAME);
                if (impressionData.getRevenue() > 0) {
                    //汇报数据给服务器
                    String price = PriceFormatter.format(impressionData.getRevenue() * 1000000);
                    if (isBidding) {
                        reportAdvPrice(price, 1);
                    } else {
                        BiddingPriceManager manager = BiddingPriceManager.getInstance();
                        manager.reportPrice(childPlacementId, price, unitId);
                    }
                    reportUnionAdvPrice(price);
                }

                // The revenue event is sent on every first impression, even when revenue is zero
                // and no price was reported.
                AdRevenueReporter.RevenueEvent revenueEvent = new AdRevenueReporter.RevenueEvent(impressionData.getRevenue(),
                        adPlatConfig.platId, adzConfig.adzCode, adNetWorkName);
                revenueEvent.setPrecisionTypeStr(impressionData.getPrecision());
                revenueEvent.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);

                AdRevenueReporter.getInstance().reportIrsAppPurchase(revenueEvent);
            }
        });

        // Shown after the listener is set up, and posted to the UI thread because it changes the
        // view hierarchy.
        showBannerView();
    }
}
