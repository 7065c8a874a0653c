/*
 * Loads and shows a TradPlus interstitial for one placement and feeds its events into the base
 * interstitial adapter. startRequestAd checks the platform gate and the "appkey,pid" config, then
 * initializes the TradPlus SDK. On success it builds a TPInterstitial, attaches a listener and
 * starts the load. The listener turns load, impression, click, failure and close events into the
 * base notify calls. On impression it also works out a price and passes it to reportAdRevenue.
 * startShowAd saves bidding prices for the loaded child placement and shows the ad on the UI
 * thread once it is ready.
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
import listener.AdControllerListener;
import ads.maxreport.TradplusReportManager;
import ads.revenue.LogUtil;
import ads.revenue.AdRevenueReporter;

public class TradPlusInterstitialAdapter2 extends InterstitialAdapter {
    public final static int ADPLAT_ID = 744;
    private final static String TAG = "------Tradplus Inter ";
    private TPInterstitial tpInterstitial;
    /**
     * Placement id from the config, kept for the price report in reportAdRevenue.
     */
    private String mPid;

    /**
     * Placement id resolved from the loaded ad's info in onAdLoaded. startShowAd saves bidding
     * prices under it.
     */
    private String childPlacementId;

    public TradPlusInterstitialAdapter2(Context ctx, AdPlatConfig3 adPlatConfig, AdPlatConfig adListener, AdControllerListener adPresenter) {
        super(ctx, adPlatConfig, adListener, adPresenter);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    /**
     * Only sources named "Adx" or "Advalue" turn on canReportData and report a request. Any other
     * source, including null, turns it off.
     */
    private void setWFPlatformId(String wfPlatformId) {
        if (TextUtils.equals(wfPlatformId, "Adx") || TextUtils.equals(wfPlatformId, "Advalue")) {
            canReportData = true;
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

    @Override
    public boolean isLoaded() {
        // True only when an interstitial exists and the SDK says it can show. It is false after
        // onFinishClearCache.
        return tpInterstitial != null && tpInterstitial.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (tpInterstitial != null) {
            tpInterstitial.onDestroy();
            tpInterstitial = null;
        }
    }

    public void reportAdRevenue(TPAdInfo info, double price) {
        // Reporting is skipped without ad info or when the price is zero, negative or NaN. !(price
        // > 0) is also true for NaN.
        if (info == null || !(price > 0D)) {
            return;
        }
        String wfPlatformId = info.adSourceName;
        AdRevenueReporter.RevenueEvent revenueEvent = new AdRevenueReporter.RevenueEvent(price, adPlatConfig.platId, adzConfig.adzCode, wfPlatformId);
        revenueEvent.setPrecisionTypeStr(info.ecpmPrecision);
        revenueEvent.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        AdRevenueReporter.getInstance().reportTradplusAppPurchase(revenueEvent);
        // The price is scaled by one million before formatting, so a price of 0.0025 becomes
        // 2500.0 going into PriceFormatter.format.
        String priceUsd = PriceFormatter.format(price * 1000000L);
        // Adx and Advalue sources report through reportAdvPrice. Other sources except Max go to
        // TradplusReportManager under the resolved placement id. Max gets neither, but every path
        // ends in reportUnionAdvPrice.
        if (TextUtils.equals(wfPlatformId, "Adx") || TextUtils.equals(wfPlatformId, "Advalue")) {
            reportAdvPrice(priceUsd, 1);
        } else if (!TextUtils.equals(wfPlatformId, "Max")) {
            String placementId = TradPlusInitManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
            TradplusReportManager.getInstance().reportPrice(placementId, priceUsd, mPid);
        }
        reportUnionAdvPrice(priceUsd);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // When TradPlusInitManager says TradPlus ads may not be requested, the request ends at
        // once with false.
        if (!TradPlusInitManager.getInstance().canRequestTradPlusAds()) {
            log(" Android 15 以上 不请求 tp 广告");
            return false;
        }
        String appkey;
        String pid;
        // adIdVals is split as "appkey,pid", and any parts after the second are ignored.
        String[] keys = adPlatConfig.adIdVals.split(",");
        if (keys.length < 2) {
            return false;
        } else {
            appkey = keys[0];
            pid = keys[1];
        }
        log("appkey : " + appkey);
        log("pid : " + pid);
        // mPid is stored before the empty-value and activity checks, so it changes even when the
        // request is then refused.
        mPid = pid;
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Loading happens only inside the init callback. startRequestAd returns true as soon as
        // initialization is started, before any load result is known.
        TradPlusInitManager.getInstance().initSDK(ctx, appkey, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                log("start load");
                // TPInterstitial needs an Activity, so ctx is cast here.
                tpInterstitial = new TPInterstitial((Activity) ctx, pid);
                tpInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(TPAdInfo info) {
                        // Results that arrive after a timeout, or while the activity is finishing,
                        // are dropped without any notify call.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        // A load callback without info counts as a failure.
                        if (info == null) {
                            notifyRequestAdFail("");
                            return;
                        }
                        log(" onAdLoaded adSourceName " + info.adSourceName + " adSourceId " + info.adSourceId + " ecpm " + info.ecpm + " isBiddingNetwork " + info.isBiddingNetwork + " networkType " + info.networkType);
                        // The placement resolved here is used later by startShowAd when it saves
                        // bidding prices.
                        childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(info, adzConfig.adzType);
                        // For Adx or Advalue sources, setWFPlatformId reports the request right
                        // here.
                        setWFPlatformId(info.adSourceName);
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onAdImpression(TPAdInfo adinfo) {
                        log("onAdImpression");
                        notifyShowAd();

                        // ecpm is a per-thousand figure, so it is divided by 1000, and for example
                        // "2.5" gives 0.0025. If parsing fails, the default 0 is used, and any
                        // non-positive result falls back to getAdPrice().
                        double reportPrice = PriceFormatter.parseDouble(adinfo.ecpm, 0D) / 1000D;
                        if (!(reportPrice > 0D)) {
                            reportPrice = getAdPrice();
                        }
                        reportAdRevenue(adinfo, reportPrice);
                    }

                    @Override
                    public void onAdClicked(TPAdInfo adinfo) {
                        log("onAdClicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdFailed(TPAdError error) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        String errorInfo = " onAdLoadFailed 请求失败 code:" + error.getErrorCode() + " msg " + error.getErrorMsg();
                        log(errorInfo);

                        // A failed load still reports the request before it reports the failure.
                        reportRequestAd();
                        notifyRequestAdFail(errorInfo);
                    }

                    @Override
                    public void onAdClosed(TPAdInfo adinfo) {
                        log("onAdClosed");
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdVideoError(TPAdInfo adinfo, TPAdError error) {
                        log("onAdVideoError");
                        // Playback errors are passed on as show errors with the TradPlus code and
                        // message.
                        notifyShowAdError(error.getErrorCode(), error.getErrorMsg());
                    }

                    @Override
                    public void onAdVideoStart(TPAdInfo adinfo) {

                    }

                    @Override
                    public void onAdVideoEnd(TPAdInfo adinfo) {

                    }
                });

                // Request reporting and the rota request time are recorded just before loadAd
                // starts the load.
                reportUnionRequest();
                setRotaRequestTime();
                tpInterstitial.loadAd();

            }

            @Override
            public void onInitFail(Object o) {

            }
        });


        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // Bidding prices are saved before showing, under the placement from onAdLoaded, which is
        // null if no ad has loaded.
        TradplusReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, so a show with no ready ad does
                // nothing.
                if (tpInterstitial != null && tpInterstitial.isReady()) {
                    log(" showInterstitial ");
                    tpInterstitial.showAd((Activity) ctx, "");
                }
            }
        });
    }

    @Override
    public int getMediationType() {
        return 6;
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }
}
