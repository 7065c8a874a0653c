/*
 * Loads and shows a banner through the TradPlus SDK, as a bidding or a waterfall placement
 * depending on isBidding(). startRequestAd reads the app key and placement id, starts SDK
 * initialization on first use, then creates a TPBanner, reports the request and loads it.
 * onAdLoaded finds the child placement that filled, looks up its virtual ids and either reports a
 * price, lifted to the floor price for some networks, or a plain success; the source name decides
 * which reporting flags are set. onAdImpression reports revenue, and startShowAd saves bidding
 * prices and attaches the banner on the UI thread.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

import config.AdPlatConfig;
import config.AdPlatConfig4;
import config.VirIdsConfig;
import app.diagnostics.PriceFormatter;
import ads.maxreport.TradplusReportManager;
import listener.AdEventListener;
import ads.revenue.AdRevenueReporter;
import ads.revenue.AdRevenueReporter.RevenueEvent;
import ads.revenue.IrsReportManager;
import ads.revenue.LogUtil;

import java.util.HashMap;

public class TradplusBannerAdapter extends BaseBannerAdapter {

    public static final int ADPLAT_C2S_ID = 284;//平台id
    public static final int ADPLAT_ID = 744;

    /**
     * Recreated by each startRequestAd; startShowAd adds it to the container.
     */
    private TPBanner tpBanner;

    /**
     * Set to the network id only when getFloorPrice lifts a price; cleared at the start of each
     * request.
     */
    private String adNetWorkName = "";
    /**
     * Virtual ids of the child placement that filled, looked up on each load; null turns bidding
     * reports off.
     */
    private VirIdsConfig mVirIds;
    private String childPlacementId;
    /**
     * Placement id of the last request, used as the parent key for child price lookups and
     * reports.
     */
    private String mPid;

    /**
     * Extra report fields filled by setBidPlatformId; each key is overwritten on later loads and
     * nothing is removed here.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap<>();

    public TradplusBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig4 adPlatConfigBanner, AdPlatConfig adBannerListener, AdEventListener adBannerPresenter) {
        super(viewGroup, context, adPlatConfigBanner, adBannerListener, adBannerPresenter);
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
    public String getAdNetworkName() {
        return adNetWorkName;
    }

    @Override
    public HashMap<String, Object> getExtraReportParameter() {
        return extraReportParameter;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (rootView != null && tpBanner != null) {
            rootView.removeView(tpBanner);
            tpBanner.onDestroy();
        }
    }

    private double getFloorPrice(String adNetWorkName, double defaultPrice) {
        // Only network ids "1" and "2" are lifted to floorPrice, after the original price is
        // reported as a filled value; e.g. price 0.8 with floorPrice 1.0 on network "2" returns
        // 1.0, while other networks keep 0.8.
        if ("2".equalsIgnoreCase(adNetWorkName) || "1".equalsIgnoreCase(adNetWorkName)) {
            reportFilledValueEvent(adNetWorkName, childPlacementId, defaultPrice);
            this.adNetWorkName = adNetWorkName;
            return floorPrice;
        }
        return defaultPrice;
    }

    //get child price
    private double getChildPrice(TPAdInfo info) {
        double price = 0;
        // Only network id "2" has a stored child price; other networks give 0, so the max in
        // onAdLoaded falls back to the ecpm.
        if ("2".equalsIgnoreCase(info.adNetworkId)) {
            String childId = TradPlusInitManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
            price = TradplusReportManager.getInstance().getChildPrice(childId, mPid);
        }
        return price;
    }

    //AdValue yield report
    public void reportAdRevenue(TPAdInfo info, double price) {
        // Null info or a price that is not positive, including NaN since !(price > 0) holds for
        // it, skips every revenue report.
        if (info == null || !(price > 0)) {
            return;
        }
        String adSourceName = info.adSourceName;
        RevenueEvent event = new RevenueEvent(price, adPlatConfig.platId, adzConfig.adzCode, adSourceName);
        event.setPrecisionTypeStr(info.ecpmPrecision);
        event.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        AdRevenueReporter.getInstance().reportTradplusAppPurchase(event);

        // The price is converted to micro units, e.g. 1.5 becomes 1500000, before formatting.
        String microPrice = PriceFormatter.format(price * 1000000);
        // Adx and Advalue report AdVal yield, Max reports no child yield, and any other source
        // reports against its child placement; the union report below runs in all three cases.
        if (TextUtils.equals(adSourceName, "Adx") || TextUtils.equals(adSourceName, "Advalue")) {
            //report AdVal yield
            reportAdvPrice(microPrice, 1);
        } else if (!TextUtils.equals(adSourceName, "Max")) {
            //report child yield
            String childId = TradPlusInitManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
            TradplusReportManager.getInstance().reportPrice(childId, microPrice, mPid);
        }
        //report union AdVal yield
        reportUnionAdvPrice(microPrice);
    }

    //set WF platform Id
    private void setWFPlatformId(String adSourceName) {
        // Adx and Advalue enable data reporting and, as waterfall sources, report the request now;
        // any other source disables data reporting.
        if (TextUtils.equals(adSourceName, "Adx") || TextUtils.equals(adSourceName, "Advalue")) {
            canReportData = true;
            //Platform without bidding performs notifications
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    //set bidding platform Id
    private void setBidPlatformId(String adSourceName) {
        // Other sources turn data reporting off and enable bidding reports only when virtual ids
        // exist with bidding 1, copying those ids into extraReportParameter.
        if (TextUtils.equals(adSourceName, "Adx") || TextUtils.equals(adSourceName, "Advalue")) {
            canReportData = true;
        } else {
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
                extraReportParameter.put("isSubPlat", getMediationType());
                extraReportParameter.put("pPlatId", adPlatConfig.platId);
            }
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // Config form is appKey,pid, e.g. "a,b" gives appKey "a" and pid "b"; mPid is stored
        // before the empty checks run.
        String[] adids = adPlatConfig.adIdVals.split(",");
        if (adids.length < 2) {
            return false;
        }
        String appKey = adids[0];
        String pid = adids[1];
        log("appkey : " + appKey);
        log("pid : " + pid);

        mPid = pid;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pid)) {
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // While the SDK is not initialized, the call only starts initialization and returns false,
        // so the load happens on a later request.
        if (!TradPlusInitManager.getInstance().isInit()) {
            TradPlusInitManager.getInstance().initSDK(ctx, appKey, null);
            return false;
        }
        log("start load");
        adNetWorkName = "";
        // A new banner and listener replace any earlier ones on each request.
        tpBanner = new TPBanner((Activity) ctx);
        tpBanner.setAdListener(new BannerAdListener() {

            @Override
            public void onAdClicked(TPAdInfo info) {
                //广告点击
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdClosed(TPAdInfo info) {
                //广告关闭
                log(" onAdClosed ");
            }

            @Override
            public void onAdImpression(TPAdInfo info) {
                //广告展示
                log(" onAdImpression ");
                notifyShowAd();
                // The ecpm is per thousand, e.g. "2000" gives 2.0; a result that is not positive
                // falls back to getAdPrice().
                double price = PriceFormatter.parseDouble(info.ecpm, 0.0) / 1000;
                price = price > 0 ? price : getAdPrice();
                reportAdRevenue(info, price);
            }

            @Override
            public void onAdLoaded(TPAdInfo info) {
                //广告加载成功
                if (info == null) {
                    // A load callback without info is treated as a failure.
                    notifyRequestAdFail("");
                    return;
                }
                String adSourceName = info.adSourceName;
                String adSourceId = info.adSourceId;
                String ecpm = info.ecpm;
                boolean isBiddingNetwork = info.isBiddingNetwork;
                log(" onAdLoaded " + "adSourceName " + adSourceName + " adSourceId " + adSourceId + " ecpm " + ecpm + " isBiddingNetwork " + isBiddingNetwork + " networkType " + info.networkType);
                // The filling child placement and its virtual ids are refreshed on each load;
                // later reports and setBidPlatformId rely on them.
                childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
                mVirIds = IrsReportManager.getInstance().getTpVirIdsByUnionId(childPlacementId, pid);

                if (isBidding()) {
                    // The bid price is the higher of the ecpm and the stored child price, per
                    // thousand, e.g. ecpm 1200 and child 1500 give 1.5.
                    double maxChildPrice = Math.max(PriceFormatter.parseDouble(ecpm, 0.0), getChildPrice(info));
                    double price = maxChildPrice / 1000;
                    // Prices at or below the floor go through getFloorPrice, which may lift them
                    // to floorPrice.
                    price = price <= floorPrice ? getFloorPrice(info.adNetworkId, price) : price;

                    setBidPlatformId(adSourceName);
                    notifyRequestAdSuccess(price);
                    reportUnionBidRequestSuccess(price);
                } else {
                    setWFPlatformId(adSourceName);
                    notifyRequestAdSuccess();
                }
            }

            @Override
            public void onAdLoadFailed(TPAdError error) {
                String msg = " onAdLoadFailed 请求失败 code:" + error.getErrorCode() + " msg " + error.getErrorMsg();
                log(msg);
                // Waterfall failures report the request here; bidding failures do not.
                if (!isBidding()) {
                    reportRequestAd();
                }
                notifyRequestAdFail(msg);
            }

            @Override
            public void onAdShowFailed(TPAdError error, TPAdInfo info) {
                //广告显示失败
                log(" onAdShowFailed ");
                notifyShowAdError(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onBannerRefreshed() {
                //广告刷新
                log(" onBannerRefreshed ");
            }
        });

        // Bidding reports both child and union bid requests, while waterfall reports only the
        // union request.
        if (isBidding()) {
            //union bid request
            reportChildBidRequest();
            reportUnionBidRequest();
        } else {
            //union request
            reportUnionRequest();
        }

        log("isOpenAutoRefresh : " + tpBanner.isOpenAutoRefresh());
        setRotaRequestTime();
        tpBanner.loadAd(pid);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Before showing, the child placement's won price, losing price and losing platform are
        // saved.
        TradplusReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());
        ((Activity) ctx).runOnUiThread(new Runnable() {
            public void run() {
                log(" showBannerView");
                if (tpBanner != null) {
                    // The banner is detached from any earlier parent before adding, since a View
                    // may have only one parent.
                    ViewGroup parent = (ViewGroup) tpBanner.getParent();
                    if (parent != null) {
                        parent.removeView(tpBanner);
                    }
                    addAdView(tpBanner);
                }
            }
        });
    }

    private void log(String msg) {
        String tag;
        // The tag label tells bidding and waterfall logs apart, both prefixed with the platform
        // id.
        if (isBidding()) {
            tag = adPlatConfig.platId + "------Tradplus C2S Banner ";
        } else {
            tag = adPlatConfig.platId + "------Tradplus Banner ";
        }
        LogUtil.LogDByDebug(tag + msg);
    }
}
