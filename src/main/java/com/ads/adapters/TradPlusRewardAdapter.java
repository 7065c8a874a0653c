/*
 * Loads and shows a rewarded video through the TradPlus SDK and reports its revenue.
 * startRequestAd reads an app key and placement id from adIdVals, initialises the SDK
 * asynchronously and, once init succeeds, creates a TPReward, attaches a listener and starts
 * loading. The listener turns SDK events into load, click, reward, close and error notifications
 * and, on impression, passes an eCPM-derived value to reportAdRevenue. startShowAd saves the
 * bidding prices under the child placement recorded at load and shows the ad if it is ready;
 * onFinishClearCache destroys the TPReward.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import app.diagnostics.PriceFormatter;
import listener.VideoAdListener;
import ads.maxreport.TradplusReportManager;
import ads.revenue.AdRevenueReporter;
import ads.revenue.LogUtil;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

public class TradPlusRewardAdapter extends VideoAdAdapter {
    public static final int ADPLAT_ID = 744;// 平台id

    /**
     * Set on each successful load from the source info, and used by startShowAd to file bidding
     * prices.
     */
    private String childPlacementId;
    /**
     * Created only after SDK init succeeds; null before that and after onFinishClearCache, which
     * isLoaded relies on.
     */
    private TPReward tpReward;
    private static final String TAG = "------Tradplus Video ";
    /**
     * Placement id from adIdVals, kept for the price report in reportAdRevenue.
     */
    private String mPid;

    public TradPlusRewardAdapter(Context ctx, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig, VideoAdListener adListener) {
        super(ctx, adzConfig, adPlatConfig, adListener);
    }

    private void log(String text) {
        LogUtil.LogDByDebug(this.adPlatConfig.platId + TAG + text);
    }

    @Override
    public boolean isLoaded() {
        return tpReward != null && tpReward.isReady();
    }

    /**
     * 该平台是否进行缓存请求
     *
     * @return
     */
    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (tpReward != null) {
            tpReward.onDestroy();
            tpReward = null;
        }
    }

    /**
     * Skips a null info or a value that is not positive, NaN included. The revenue event then goes
     * out; the price, scaled by one million (0.0025 becomes 2500) before formatting, goes to
     * reportAdvPrice for "Adx" and "Advalue", nowhere extra for "Max", and to TradPlus with its
     * placement id and mPid for any other source; reportUnionAdvPrice runs in every case.
     */
    public void reportAdRevenue(TPAdInfo adInfo, double value) {
        if (adInfo == null || !(value > 0)) {
            return;
        }
        String adSource = adInfo.adSourceName;
        AdRevenueReporter.RevenueEvent event = new AdRevenueReporter.RevenueEvent(value, adPlatConfig.platId, adzConfig.adzCode, adSource);
        event.setPrecisionTypeStr(adInfo.ecpmPrecision);
        event.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
        AdRevenueReporter.getInstance().reportTradplusAppPurchase(event);

        String price = PriceFormatter.format(value * 1000000);
        if (TextUtils.equals(adSource, "Adx") || TextUtils.equals(adSource, "Advalue")) {
            reportAdvPrice(price, 1);
        } else if (!TextUtils.equals(adSource, "Max")) {
            String tradPlusPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(adInfo, adzConfig.adzType);
            TradplusReportManager.getInstance().reportPrice(tradPlusPlacementId, price, mPid);
        }
        reportUnionAdvPrice(price);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // The init manager decides whether TradPlus may be requested at all; when it refuses, no
        // load starts and false is returned.
        boolean canRequest = TradPlusInitManager.getInstance().canRequestTradPlusAds();
        if (!canRequest) {
            log(" Android 15 以上 不请求 tp 广告");
            return false;
        }

        String appKey;
        final String pid;
        // adIdVals is read as "appKey,placementId"; fewer than two entries or an empty part means
        // no request.
        String[] adIdList = adPlatConfig.adIdVals.split(",");
        if (adIdList.length < 2) {
            return false;
        } else {
            appKey = adIdList[0];
            pid = adIdList[1];
        }

        log("appkey : " + appKey);
        log("pid : " + pid);
        this.mPid = pid;

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            // Init is asynchronous, so true here only means init was started; loading begins in
            // onInitSucceed.
            TradPlusInitManager.getInstance().initSDK(ctx, appKey, new AppBaseInitManager.InitListener() {
                @Override
                public void onInitSucceed(Object o) {
                    log("start load");
                    tpReward = new TPReward((Activity) ctx, pid);
                    // The listener is attached before loadAd so that no load result is missed.
                    tpReward.setAdListener(new RewardAdListener() {
                        @Override
                        public void onAdLoaded(TPAdInfo adInfo) {
                            // Results arriving after a timeout or while the activity is finishing
                            // are dropped.
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            if (adInfo == null) {
                                notifyRequestAdFail("");
                                return;
                            }
                            log(" onAdLoaded adSourceName " + adInfo.adSourceName + " adSourceId " + adInfo.adSourceId + " ecpm " + adInfo.ecpm + " isBiddingNetwork " + adInfo.isBiddingNetwork + " networkType " + adInfo.networkType);
                            // Records which child placement served the ad, for startShowAd, and
                            // lets setWFPlatformId set the reporting flag from the source name.
                            childPlacementId = TradPlusInitManager.getInstance().getTpPlacementId(adInfo, adzConfig.adzType);
                            setWFPlatformId(adInfo.adSourceName);
                            notifyRequestAdSuccess();
                        }

                        @Override
                        public void onAdClicked(TPAdInfo adInfo) {
                            log(" onAdClicked");
                            notifyClickAd();
                        }

                        @Override
                        public void onAdReward(TPAdInfo adInfo) {
                            log(" onAdRewarded");
                            notifyVideoRewarded("");
                            notifyVideoCompleted();
                        }

                        @Override
                        public void onAdImpression(TPAdInfo adInfo) {
                            log(" onAdImpression");
                            notifyVideoStarted();

                            // The SDK eCPM is per thousand impressions, so dividing by 1000 gives
                            // this impression's value; for example "2.5" becomes 0.0025. If the
                            // parsed value is not positive, the adapter's own ad price is used
                            // instead.
                            double ecpm = (PriceFormatter.parseDouble(adInfo.ecpm, 0) / 1000);
                            if (!(ecpm > 0)) {
                                ecpm = getAdPrice();
                            }
                            reportAdRevenue(adInfo, ecpm);
                        }

                        @Override
                        public void onAdClosed(TPAdInfo adInfo) {
                            log(" onAdClosed");
                            notifyCloseVideoAd();
                        }

                        @Override
                        public void onAdVideoStart(TPAdInfo adInfo) {
                            log(" onAdVideoStart");
                        }

                        @Override
                        public void onAdVideoEnd(TPAdInfo adInfo) {
                            log(" onAdVideoEnd");

                        }

                        @Override
                        public void onAdVideoError(TPAdInfo adInfo, TPAdError tpAdError) {
                            log(" onAdVideoError");
                            notifyShowAdError(tpAdError.getErrorCode(), tpAdError.getErrorMsg());

                        }

                        @Override
                        public void onAdFailed(TPAdError tpAdError) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }
                            String error = " onAdLoadFailed 请求失败 " + "code:" + tpAdError.getErrorCode() + " msg " + tpAdError.getErrorMsg();
                            log(error);
                            // The failed request is still counted before the failure is reported.
                            reportRequestAd();
                            notifyRequestAdFail(error);
                        }
                    });
                    reportUnionRequest();
                    setRotaRequestTime();
                    tpReward.loadAd();
                }

                @Override
                public void onInitFail(Object o) {
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void startShowAd() {
        log(" showAd ");
        if (ctx != null && !((Activity) ctx).isFinishing()) {

            // Bidding prices are saved under the child placement from the last load before the
            // show is posted.
            TradplusReportManager.getInstance().saveBiddingPrice(childPlacementId, getAdPrice(), getLosePrice(), getLosePlat());

            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked again on the UI thread because onFinishClearCache may
                    // have nulled the ad before the post ran.
                    if (tpReward != null && tpReward.isReady()) {
                        tpReward.showAd((Activity) ctx, "");
                    }
                }
            });
        }
    }

    @Override
    public int getMediationType() {
        return 6;
    }

    /**
     * Only "Adx" and "Advalue" sources enable canReportData and count a request; any other source
     * turns reporting off.
     */
    private void setWFPlatformId(String sourceName) {
        if (TextUtils.equals(sourceName, "Adx") || TextUtils.equals(sourceName, "Advalue")) {
            canReportData = true;
            reportRequestAd();
        } else {
            canReportData = false;
        }
    }

}
