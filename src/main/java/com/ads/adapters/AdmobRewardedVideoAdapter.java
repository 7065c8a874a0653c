/*
 * Loads and shows a rewarded video through the Google Mobile Ads SDK and relays its events to the
 * VideoAdAdapter base. startRequestAd takes the first comma-separated id as the ad unit and
 * initializes the SDK. After init succeeds it calls RewardedAd.load on the UI thread with
 * mRewardedAdLoadCallback. A successful load stores the ad, uses its mediation adapter name to
 * decide whether load time is tracked and data reported, and attaches a paid-event listener that
 * records revenue. startShowAd shows the stored ad, and the full-screen callback clears loaded
 * once the ad opens, so each request serves one show.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adv.core.AdsManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import config.AdPlatConfig;
import config.AdPlatConfig2;
import listener.VideoAdListener;
import ads.revenue.AdReportManager;
import ads.revenue.AdRevenueReporter;
import ads.revenue.LogUtil;
import ads.maxreport.ReportManager;
import app.diagnostics.PriceFormatter;

public class AdmobRewardedVideoAdapter extends VideoAdAdapter {

    public static final int ADPLAT_ID = 108;
    private RewardedAd mVideoAd = null;
    private String mPid;
    private boolean loaded = false;
    /**
     * Epoch seconds of the last load served by the AdMob adapter itself; zero when another
     * mediated source filled, which turns off the one-hour expiry in isReadyShow.
     */
    private long mVideoLoadedTime = 0;
    private String mVideoLoadName = "";
    /**
     * Seconds, compared against seconds elapsed since load.
     */
    private static long ONE_HOUR_TIME = 3600;
    private boolean isClick = false;
    private RewardItem item;
    private double ecpm;


    public AdmobRewardedVideoAdapter(Context context, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig, VideoAdListener adVideoListener) {
        super(context, adzConfig, adPlatConfig, adVideoListener);
    }

    private AdRequest getRequest() {
        return AdmobManager.getInstance().getRequestWithBundle(ctx, null, adzConfig, mPid);
    }

    @Override
    public int getMediationType() {
        return 1;
    }


    private boolean isReadyShow() {
        // Example: loaded at 1000 s and checked at 4700 s gives 3700, which is over 3600, so the
        // ad counts as stale; a zero load time never expires.
        long loadTime = System.currentTimeMillis() / 1000 - mVideoLoadedTime;
        LogUtil.LogE("isLoaded time : " + loadTime);
        if (mVideoLoadedTime != 0 && loadTime > ONE_HOUR_TIME) {
            LogUtil.LogE("isLoaded over time  ");
            return false;
        }
        return true;
    }

    /**
     * Only these two reqOpzRule values make getSDKPrice expose the captured ecpm.
     */
    private boolean needReturnRealPrice() {
        return (adzConfig.reqOpzRule == 777
                || adzConfig.reqOpzRule == 168);
    }

    @Override
    public double getSDKPrice() {
        // ecpm is reset to 0 on each request and set only by a positive, accepted paid event, so
        // before payment this still returns 0.
        if (needReturnRealPrice()) {
            return ecpm;
        }
        return 0;
    }


    @Override
    public boolean isLoaded() {
        // Both the load flag and freshness are required; loaded is also cleared when the ad opens.
        return loaded && isReadyShow();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mVideoAd != null) {
            mVideoAd = null;
        }
        if (mRewardedAdLoadCallback != null) {
            mRewardedAdLoadCallback = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // String.split drops trailing empty strings, so "," yields an empty array caught here,
        // while "" yields one empty string caught by the isEmpty check below.
        String[] adzTag = adPlatConfig.adIdVals.split(",");
        if (adzTag.length < 1) {
            return false;
        }
        // Per-request state is reset before validation so flags and price from a previous ad do
        // not carry over.
        loaded = false;
        isClick = false;
        mPid = adzTag[0];
        ecpm = 0;
        log("pid : " + mPid);
        if (TextUtils.isEmpty(mPid)) {
            return false;
        }
        // ctx is cast to Activity, so it must be an Activity or this throws ClassCastException.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String appId = "";
        // Returns true once loading is scheduled; the outcome arrives later through
        // mRewardedAdLoadCallback.
        AdmobInitManager.getInstance().initSDK(ctx, appId, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object object) {
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log("loadVideo");
                        // The activity may finish between scheduling and running, so it is checked
                        // again on the UI thread.
                        if (ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        RewardedAd.load(ctx, mPid, getRequest(), mRewardedAdLoadCallback);
                        setRotaRequestTime();
                        reportUnionRequest();
                    }
                });
            }

            @Override
            public void onInitFail(Object object) {

            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        log("startShowAd");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no stored ad, showing does nothing and no error is notified.
                if (mVideoAd != null) {
                    mVideoAd.show((Activity) ctx, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            log("onUserEarnedReward:" + rewardItem.getType() + rewardItem.getAmount());
                            // Reward is notified before completion.
                            notifyVideoRewarded("");
                            notifyVideoCompleted();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shares loaded, mVideoAd, mVideoLoadName and ecpm with the rest of the adapter.
     */
    private RewardedAdLoadCallback mRewardedAdLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            loaded = false;
            reportRequestAd();
            log("RewardedVideoAdFailedToLoad = " + adError.getCode());
            notifyRequestAdFail("RewardedVideoAdFailedToLoad = " + adError.getCode());
            AdReportManager.getInstance().reportErrorMsg(new AdReportManager.AdErrorInfo(adError.getCode(), adError.getMessage()));
        }

        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            log("RewardedVideoLoaded");
            loaded = true;
            mVideoAd = rewardedAd;
            // When response info is null, mVideoLoadName keeps its previous value (initially
            // empty), which fails the AdMob name check below.
            if (mVideoAd.getResponseInfo() != null) {
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
                String creativeId = mVideoAd.getResponseInfo().getResponseId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            log(" Loaded name : " + mVideoLoadName);
            // Fills from other mediated networks get canReportData false, no load timestamp and no
            // reportRequestAd; success is still notified in both cases.
            if (!TextUtils.equals(mVideoLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
                canReportData = false;
                mVideoLoadedTime = 0;
            } else {
                canReportData = true;
                mVideoLoadedTime = System.currentTimeMillis() / 1000;
                reportRequestAd();
            }
            notifyRequestAdSuccess();
            AdReportManager.getInstance().reportAdSuccess();
            mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(@NonNull AdValue adValue) {
                    LogUtil.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    // Micros to currency units: 1,500,000 micros gives 1.5.
                    double revenue = adValue.getValueMicros() / 1000000.0d;
                    AdRevenueReporter.RevenueEvent revenueEvent = new AdRevenueReporter.RevenueEvent(revenue, adPlatConfig.platId, adzConfig.adzCode, mVideoLoadName, 0);
                    revenueEvent.setPrecisionType(adValue.getPrecisionType());
                    revenueEvent.setRotaMessage(adzConfig.setId, adzConfig.flowGroupId, adzConfig.rotaId);
                    if (TextUtils.equals(mVideoLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
                        revenueEvent.setCreativeId(creativeId);
                    }
                    // A rejected price or a non-positive value stops here, before ecpm or any
                    // price report is updated.
                    boolean canReport = AdRevenueReporter.getInstance().canReportAdmobPurchase(revenueEvent, adzConfig.priceFilterMap);
                    if (!canReport) {
                        return;
                    }
                    if (adValue.getValueMicros() <= 0) {
                        return;
                    }
                    ecpm = revenue;
                    // Only non-bidding setups save the price for the user value group.
                    if (!isBidding()) {
                        double price = revenue;
                        saveUserValueGroupPrice(price);
                    }
                    AdsManager.getInstance().ecpmCallBack(adzConfig.adzType, adValue.getValueMicros() / 1000000.0d);
                    String priceValue = PriceFormatter.format(adValue.getValueMicros());
                    // AdMob-sourced prices use reportAdvPrice; other sources go to ReportManager,
                    // reported at once when a show id exists for the adzId and otherwise stored
                    // under it.
                    if (TextUtils.equals(mVideoLoadName, AdmobManager.ADMOB_ADAPTER_NAME)) {
                        reportAdvPrice(priceValue, 1);
                    } else {
                        //非Admob来源的价格单独上报
                        String priceRota = ReportManager.getInstance().getShowIdValue(adzConfig.adzId);
                        if (!TextUtils.isEmpty(priceRota)) {
                            ReportManager.getInstance().reportPrice(priceRota, priceValue, mPid);
                        } else {
                            ReportManager.getInstance().saveShowPrice(adzConfig.adzId, priceValue);
                        }
                    }
                    // Runs for both sources.
                    reportUnionAdvPrice(priceValue);

                }
            });
            item = mVideoAd.getRewardItem();
            // Show callbacks are attached only after a successful load.
            mVideoAd.setFullScreenContentCallback(mFullScreenContentCallback);
        }
    };


    private FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdClicked() {
            log("onAdClicked");
            // isClick, reset in startRequestAd, limits click notification to once per request.
            if (!isClick) {
                notifyClickAd();
                isClick = true;
            }

        }

        @Override
        public void onAdDismissedFullScreenContent() {
            log("onRewardedAdClosed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            log("onRewardedAdFailedToShow:" + adError.getCode());
            // Close is notified before the show error.
            notifyCloseVideoAd();
            notifyShowAdError(adError.getCode(), adError.getMessage());
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            log("onRewardedAdOpened");
            // Clearing the flag on open makes isLoaded false until the next request.
            loaded = false;
            notifyVideoStarted();
        }
    };


    /**
     * The body is empty, so every message passed here is discarded.
     */
    private void log(String msg) {
    }
}
