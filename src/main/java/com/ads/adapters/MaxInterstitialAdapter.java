/*
 * Adapts an AppLovin MAX interstitial to the shared InterstitialAdapter flow. startRequestAd takes
 * the unit id from config and makes sure the AppLovin SDK is initialized; when it succeeds, loadAd
 * builds or reuses a MaxInterstitialAd and installs its load, review and revenue listeners. A
 * loaded result is handled 200 ms later on the main looper, where ecpm is recorded, the reporting
 * placement is resolved and request data is tagged by network. Paid revenue goes to several
 * reporting managers, and the final revenue event is sent 2 s later using the creativeId held at
 * that time. startShowAd shows the ad only if it is ready, and onFinishClearCache drops the ad so
 * the next load builds a new one.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.HashMap;

import ads.maxreport.MaxReportManager;
import ads.revenue.AdRevenueReporter;
import ads.revenue.AdShowLimiter;
import ads.revenue.IrsReportManager;
import app.diagnostics.PriceFormatter;
import config.AdPlatConfig;
import config.AdPlatConfig3;
import config.VirIdsConfig;
import listener.AdControllerListener;

public class MaxInterstitialAdapter extends InterstitialAdapter {
    public static final int ADPLAT_ID = 760;
    private String mPid;
    private MaxInterstitialAd interstitialAd;

    /**
     * Has a side effect and is only triggered for a network named "Facebook" (case ignored) whose
     * ecpm is below the configured price: it raises ecpm to adPlatConfig.price and returns true.
     * In every other case ecpm is left unchanged and false is returned. Example: ecpm 0.5, price
     * 1.2, network "facebook" gives ecpm 1.2 and true.
     */
    private boolean isErrorMetaPrice(String networkName) {
        if (this.ecpm >= this.adPlatConfig.price || !"Facebook".equalsIgnoreCase(networkName)) {
            return false;
        }
        this.ecpm = this.adPlatConfig.price;
        return true;
    }

    private String childPlacementId;
    private String adNetWorkName = "";
    private double ecpm = 0;
    /**
     * Extra key-value data exposed through getExtraReportParameter; it is cleared at the start of
     * each request and filled by setWFPlatformId only for the exchange network.
     */
    private volatile HashMap<String, Object> extraReportParameter = new HashMap();

    public MaxInterstitialAdapter(Context context, AdPlatConfig3 adPlatConfigInterstitial, AdPlatConfig adPlatConfigListener, AdControllerListener presenter) {
        super(context, adPlatConfigInterstitial, adPlatConfigListener, presenter);
    }

    /**
     * Has an empty body, so every log call in this class produces no output.
     */
    private void log(String msg) {
    }

    /**
     * Looked up again on each load from the child placement id and the unit id.
     */
    private VirIdsConfig mVirIds = null;

    private void loadAd(String pid) {
        // A new ad object is built only when none exists or the unit id changed; otherwise the
        // existing one is reused and its listeners below are replaced.
        if (this.interstitialAd == null || !pid.equals(this.mPid)) {
            this.interstitialAd = new MaxInterstitialAd(pid, (Activity) this.ctx);
            setAutoRetry();
            AmazonManager.getInstance().addMaxAmazonInterstitial(ctx,adzConfig,interstitialAd);
        }
        this.mPid = pid;
        // Resets the price and timeout flag so values from an earlier load cannot carry over into
        // this one.
        this.ecpm = 0.0d;
        this.isTimeOutSuccess = false;
        this.interstitialAd.setListener(new MaxAdListener() {
            public void onAdLoaded(final MaxAd ad) {
                MaxInterstitialAdapter.this.log(" onAdLoaded");
                // The checks run after the 200 ms delay, so a timeout or a finishing activity
                // during the wait drops the loaded result silently.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        if (!MaxInterstitialAdapter.this.isTimeOut && MaxInterstitialAdapter.this.ctx != null && !((Activity) MaxInterstitialAdapter.this.ctx).isFinishing()) {
                            String name = "";
                            if (ad.getNetworkName() != null) {
                                name = ad.getNetworkName();
                            }
                            MaxInterstitialAdapter.this.log(" Inter Loaded name : " + name + " pid " + ad.getNetworkPlacement());
                            // Resolves the placement id used by later price and creative reporting
                            // from the network name and the network's own placement.
                            MaxInterstitialAdapter.this.childPlacementId = IrsReportManager.getInstance().getMaxBiddingReportPid(name,ad.getNetworkPlacement(),adzConfig,mPid,isBidding());
                            mVirIds = IrsReportManager.getInstance().getMaxVirIdsByUnitid(childPlacementId,mPid);
                            MaxInterstitialAdapter.this.ecpm = ad.getRevenue();
                            // Because of the short-circuit, a corrected Facebook price skips the
                            // zero check. adNetWorkName is only set in these two cases; otherwise
                            // it stays the empty string set in startRequestAd.
                            if (MaxInterstitialAdapter.this.isErrorMetaPrice(name) || MaxInterstitialAdapter.this.ecpm <= 0.0d) {
                                MaxInterstitialAdapter.this.reportFilledValueEvent(name, MaxInterstitialAdapter.this.childPlacementId, ad.getRevenue());
                                MaxInterstitialAdapter.this.adNetWorkName = name;
                            }
                            MaxInterstitialAdapter.this.setWFPlatformId(name);
                            MaxInterstitialAdapter.this.notifyWFRequestAdSuccessWithTimeOut();
                            // Reports the successful bid price alongside the resolved child
                            // placement and unit id.
                            MaxInterstitialAdapter.this.reportMaxBidPriceRequestSuccess(AdShowLimiter.getMaxPriceSuccessPlat(ad, adzConfig, isBidding()), childPlacementId, mPid);
                        }
                    }
                }, 200);
            }

            public void onAdLoadFailed(String s, MaxError maxError) {
                MaxInterstitialAdapter.this.log(" onAdLoadFailed : " + maxError.getMessage());
                // A load failure is reported only while the request has not timed out and the
                // activity is still alive.
                if (!MaxInterstitialAdapter.this.isTimeOut && MaxInterstitialAdapter.this.ctx != null && !((Activity) MaxInterstitialAdapter.this.ctx).isFinishing()) {
                    MaxInterstitialAdapter.this.reportRequestAd();
                    MaxInterstitialAdapter.this.notifyRequestAdFail(maxError.getMessage());
                }
            }

            public void onAdClicked(MaxAd maxAd) {
                MaxInterstitialAdapter.this.log(" onAdClicked ");
                MaxInterstitialAdapter.this.notifyClickAd();
            }

            public void onAdDisplayed(MaxAd maxAd) {
                MaxInterstitialAdapter.this.log(" onAdDisplayed ");
                MaxInterstitialAdapter.this.notifyShowAd();
            }

            public void onAdHidden(MaxAd maxAd) {
                MaxInterstitialAdapter.this.log(" onAdHidden ");
                MaxInterstitialAdapter.this.notifyCloseAd();
            }

            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                MaxInterstitialAdapter.this.log(" onAdDisplayFailed :" + maxError.getMessage());
                MaxInterstitialAdapter.this.notifyShowAdError(maxError.getCode(), maxError.getMessage());
            }
        });
        this.interstitialAd.setAdReviewListener(new MaxAdReviewListener() {
            @Override
            public void onCreativeIdGenerated(@NonNull String s, @NonNull MaxAd maxAd) {
                MaxInterstitialAdapter.this.log("creativeId:"+s);
                // Stored for reportMaxValue, which reads it two seconds after revenue is paid.
                MaxInterstitialAdapter.this.setCreativeId(s);
            }
        });
        this.interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                MaxInterstitialAdapter.this.log("onAdRevenuePaid " + ad);
                if (ad != null) {
                    double singleShowPrice = ad.getRevenue();
                    MaxInterstitialAdapter.this.log("onAdRevenuePaid  singleShowPrice：" + singleShowPrice);
                    // The user value group price is saved only for non-bidding requests.
                    if (!isBidding()) {
                        saveUserValueGroupPrice(singleShowPrice);
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, ad.getRevenue());
                    boolean isExchange = false;
                    String networkName = ad.getNetworkName();
                    // TextUtils.equals tolerates a null network name, which simply counts as not
                    // the exchange.
                    if (TextUtils.equals(networkName, "AppLovin") || TextUtils.equals(networkName, "APPLOVIN_EXCHANGE")) {
                        isExchange = true;
                    }
                    boolean needReportPurchase = AdShowLimiter.canReportPurchase(ad.getRevenue(), AdShowLimiter.getAdzPlatByName(networkName), adzConfig.priceFilterMap);
                    String reportPid = MaxAdUtils.getReportPid(ad,adzConfig,isBidding());

                    if (needReportPurchase && ad.getRevenue() > 0) {
                        // Revenue is scaled by one million before formatting, e.g. 0.0025 becomes
                        // 2500. Exchange revenue goes through reportAdvPrice; other networks go
                        // through MaxReportManager keyed by reportPid and the unit id. Both paths
                        // also report the union price.
                        String price = PriceFormatter.formatRevenue(ad.getRevenue() * 1000000);
                        if (isExchange) {
                            MaxInterstitialAdapter.this.reportAdvPrice(price, 1);
                        } else {
                            MaxReportManager.getInstance().reportPrice(reportPid,price,mPid);
                        }

                        MaxInterstitialAdapter.this.reportUnionAdvPrice(price);
                    }

                    // The last argument is 1 for int-to-video requests and -1 otherwise.
                    AdRevenueReporter.RevenueEvent revenueEvent = new AdRevenueReporter.RevenueEvent(ad.getRevenue(), adPlatConfig.platId, getNewEventAdzCode(), networkName
                            , !isIntToVideo() ? -1 : 1);
                    revenueEvent.setPrecisionTypeStr(ad.getRevenuePrecision());
                    reportMaxValue(revenueEvent, isExchange, reportPid, needReportPurchase);
                }
            }
        });
        this.interstitialAd.loadAd();
        setRotaRequestTime();
        reportUnionRequest();
    }

    /**
     * After 2000 ms on the main looper, fills in creative ids and rota fields, then reports the
     * event. The exchange uses this adapter's own creativeId, while other networks use the
     * creative id MaxReportManager holds for pid. The show type is computed from reLoadTime and
     * isTimeOutSuccess as they are when the delayed task runs.
     */
    private void reportMaxValue(final AdRevenueReporter.RevenueEvent adsRevenueBean, final boolean isExchange, final String pid, final boolean needReportPurchase) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                adsRevenueBean.setCreativeIdPrimary(creativeId);
                adsRevenueBean.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                if (isExchange) {
                    adsRevenueBean.setCreativeId(creativeId);
                } else {
                    String crId = MaxReportManager.getInstance().getCreativeId(pid);
                    adsRevenueBean.setCreativeId(crId);
                }
                adsRevenueBean.setShowType(ApplovinSdkManager.getInstance().getShowType(adzConfig.reqOpzRule,reLoadTime,isTimeOutSuccess));
                AdRevenueReporter.getInstance().reportMaxAppPurchase(adsRevenueBean, needReportPurchase);
            }
        }, 2000);
    }

    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The listener is detached before the reference is dropped, so the old ad can no longer
        // call back, and the next loadAd builds a fresh ad.
        if (this.interstitialAd != null) {
            this.interstitialAd.setListener(null);
            this.interstitialAd = null;
        }
    }

    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout ends the request through finish().
        finish();
    }

    /**
     * Returns true as soon as SDK initialization starts; the actual load happens only in
     * onInitSucceed. False is returned for an empty unit id, a missing or finishing activity, or
     * when InitAtRequest is false. onInitFail is empty, so a failed initialization produces no
     * load callback at all.
     */
    public boolean startRequestAd() {
        if (this.extraReportParameter.size() > 0) {
            this.extraReportParameter.clear();
        }
        // Only the first comma-separated value is used. A config of "," splits to an empty array
        // and fails here; "" splits to one empty string and fails the isEmpty check below.
        String[] strs = this.adPlatConfig.adIdVals.split(",");
        if (strs.length < 1) {
            return false;
        }
        String pid = strs[0];
        log("广告开始 pid : " + pid);
        if (TextUtils.isEmpty(pid)) {
            return false;
        } else if (this.ctx == null || ((Activity) this.ctx).isFinishing()) {
            return false;
        } else {
            setCreativeId("");
            if (!ApplovinSdkManager.getInstance().InitAtRequest()) {
                return false;
            }
            this.adNetWorkName = "";
            ApplovinSdkManager.getInstance().getApplovinSdk(this.ctx).setMediationProvider("max");
            ApplovinSdkManager.getInstance().initSDK(this.ctx, "", new AppBaseInitManager.InitListener() {
                public void onInitSucceed(Object o) {
                    if (ctx != null && !((Activity) ctx).isFinishing()) {
                        log("onInitSucceed");
                        MaxInterstitialAdapter.this.loadAd(pid);
                    }
                }

                public void onInitFail(Object o) {
                }
            });
            return true;
        }
    }

    public int getMediationType() {
        return 3;
    }

    public boolean isCacheRequest() {
        return false;
    }

    public String getAdNetworkName() {
        return this.adNetWorkName;
    }

    public HashMap<String, Object> getExtraReportParameter() {
        return this.extraReportParameter;
    }

    // Only AppLovin's own networks report request data; the exchange also reports as a sub platform
    private void setWFPlatformId(String materialNetworkName) {
        // The name is never null here because the load handler substitutes an empty string, and a
        // null switch value would throw. Networks other than the two listed turn off data
        // reporting.
        switch (materialNetworkName) {
            case "APPLOVIN_EXCHANGE":
                this.canReportData = true;
                // Marks the request as a sub-platform of this adapter's platId, using the exchange
                // platform id.
                this.extraReportParameter.put("platformId", getMaxExchangePlatId());
                this.extraReportParameter.put("isSubPlat", 3);
                this.extraReportParameter.put("pPlatId", this.adPlatConfig.platId);
                reportRequestAd();
                break;
            case "AppLovin":
                this.canReportData = true;
                reportRequestAd();
                break;
            default:
                this.canReportData = false;
                break;
        }
    }

    public Integer getMaxExchangePlatId() {
        return 805;
    }

    public boolean isCanReportWFUserValueGroup() {
        return false;
    }

    public double getSDKPrice() {
        return this.ecpm;
    }

    public boolean isLoaded() {
        if (this.interstitialAd == null || !this.interstitialAd.isReady()) {
            return false;
        }
        log(" isInterstitialReady true : ");
        return true;
    }

    public void startShowAd() {
        log("startShowAd");
        if (this.ctx != null && !((Activity) this.ctx).isFinishing()) {
            // Bidding price, losing price and losing platform are saved for the child placement
            // before the show is posted.
            MaxReportManager.getInstance().saveBiddingPrice(childPlacementId,getAdPrice(),getLosePrice(),getLosePlat());
            ((Activity) this.ctx).runOnUiThread(new Runnable() {
                public void run() {
                    // Readiness is checked again on the UI thread because the ad may have been
                    // cleared between the call and this task.
                    if (MaxInterstitialAdapter.this.interstitialAd != null && MaxInterstitialAdapter.this.interstitialAd.isReady()) {
                        MaxInterstitialAdapter.this.interstitialAd.showAd((Activity) MaxInterstitialAdapter.this.ctx);
                    }
                }
            });
        }
    }

    private void setAutoRetry() {
        if (this.interstitialAd != null) {
            int opRule = this.adzConfig.reqOpzRule;
            // Auto retries are disabled only when both conditions hold: reqOpzRule is 168 or 777,
            // and the custom param auto_retry equals "1".
            if ((opRule == 168 || opRule == 777) && "1".equals(this.adzConfig.customParams.get("auto_retry"))) {
                this.interstitialAd.setExtraParameter("disable_auto_retries", "true");
            }
        }
    }
}
