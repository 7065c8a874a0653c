/*
 * Starts the ironSource SDK once per process, both through the AppBaseInitManager flow and for the
 * jh adapters. Consent is applied before IronSource.init, and updatePrivacyStates pushes the age
 * state as SDK metadata. Adapters register one listener per ad unit, and a single SDK impression
 * listener added in the constructor dispatches to them. The nested interfaces are the callback
 * shapes adapters implement for initialization, impressions and demand-only instance ads.
 */
package com.ads.adapters;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ads.revenue.AdTaskRunner;
import ads.revenue.AgeRestrictionChecker;

/**
 * ironSource（LevelPlay）SDK 初始化管理类：初始化一次，同意与年龄状态告诉 SDK，
 * 展示收益（impression data）按广告单元分给登记的监听。
 */
public class AdsSdkManager extends AppBaseInitManager {

    private static volatile AdsSdkManager instance;

    /** 广告单元 id → 该单元最近一次展示登记的收益监听 */
    private final Map<String, ImpressionDataListener> impressionListeners = new ConcurrentHashMap<>();
    /** 以 demand-only 方式（其他聚合按实例加载）初始化时，自有聚合的适配器不请求 */
    private boolean demandMode = false;

    private AdsSdkManager() {
        TAG = "AdsSdkManager ";
        // The SDK-wide listener is added once in the private constructor, so it exists once
        // however many adapters register.
        IronSource.addImpressionDataListener(impressionData -> {
            // 旧版激励视频的展示不带广告单元 id，按广告类型（REWARDED_VIDEO）找
            String unitId = impressionData.getMediationAdUnitId();
            // When getMediationAdUnitId is null, the lookup falls back to getAdUnit. Impressions
            // whose unit has no registered listener are dropped.
            ImpressionDataListener listener = impressionListeners.get(unitId != null ? unitId : impressionData.getAdUnit());
            if (listener != null) {
                listener.onImpressionSuccess(impressionData);
            }
        });
    }

    public static AdsSdkManager getInstance() {
        if (instance == null) {
            synchronized (AdsSdkManager.class) {
                if (instance == null) {
                    instance = new AdsSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        setConsent(ctx);
        // Consent is set first so the SDK starts with it. FIRSTID comes from the base class.
        IronSource.init(ctx, FIRSTID, () -> {
            log("onInitializationComplete");
            // The completion callback carries no payload, so an empty string is passed to
            // OnInitSuccess.
            OnInitSuccess("");
        });
    }

    /** 自有聚合（jh）的适配器初始化：成功后回调 listener（可为 null） */
    public void initIronsourceJhSDK(Context ctx, String appKey, final InitListener listener) {
        // On failure the error is only logged and listener is never called, so callers must not
        // wait for a failure callback.
        initSDK(ctx, appKey, new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object initSuccessBack) {
                if (listener != null) {
                    listener.onInitSuccess();
                }
            }

            @Override
            public void onInitFail(Object initFailBack) {
                log("init fail " + initFailBack);
            }
        });
    }

    public boolean isIronsourceJhInit() {
        // Reads the base class's init flag, whichever path started the SDK.
        return isInit();
    }

    public boolean isDemandMode() {
        return demandMode;
    }

    public void registerImpressionDataListener(String unitId, ImpressionDataListener listener) {
        // A null unit id or listener is ignored. A new registration replaces the old one, so only
        // the latest listener for a unit hears later impressions.
        if (unitId != null && listener != null) {
            impressionListeners.put(unitId, listener);
        }
    }

    private void setConsent(Context ctx) {
        // Consent is passed only for users located in the EEA; elsewhere nothing is set here.
        if (AdTaskRunner.getInstance().isLocationEea(ctx)) {
            IronSource.setConsent(AdTaskRunner.getInstance().isAllowPersonalAds(ctx));
        }
    }

    @Override
    public void updatePrivacyStates() {
        // 13 岁以下的用户按面向儿童处理
        IronSource.setMetaData("is_child_directed", AgeRestrictionChecker.isAgeRestrictedUser() ? "true" : "false");
    }

    public interface InitListener {
        /**
         * Success only; see initIronsourceJhSDK for why no failure method exists.
         */
        void onInitSuccess();
    }

    public interface ImpressionDataListener {
        /**
         * Receives the raw ImpressionData forwarded by the constructor's SDK listener.
         */
        void onImpressionSuccess(ImpressionData impressionData);
    }

    /** demand-only 插屏（按实例）回调 */
    public interface InterstitialListener {
        void onAdFailedToShow(int errorCode, String message);

        void onAdFailedToLoad(int errorCode, String message);

        void onInterstitialAdReady(String instanceId);

        void onInterstitialAdLoadFailed(String instanceId, IronSourceError error);

        void onInterstitialAdOpened(String instanceId);

        void onInterstitialAdClosed(String instanceId);

        void onInterstitialAdShowFailed(String instanceId, IronSourceError error);

        void onInterstitialAdClicked(String instanceId);
    }

    /** demand-only 激励视频（按实例）回调 */
    public interface RewardedVideoListener {
        void onAdFailedToShow(int errorCode, String message);

        void onAdFailedToLoad(int errorCode, String message);

        void onRewardedVideoAdLoadSuccess(String instanceId);

        void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error);

        void onRewardedVideoAdOpened(String instanceId);

        void onRewardedVideoAdClosed(String instanceId);

        void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error);

        void onRewardedVideoAdClicked(String instanceId);

        void onRewardedVideoAdRewarded(String instanceId);
    }
}
