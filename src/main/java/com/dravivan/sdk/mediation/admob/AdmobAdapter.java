/*
 * Bridges Google Mobile Ads mediation to the ad SDK reached through ZDravivanInitManager.
 * initialize gathers app ids from every mediation configuration and starts the SDK once. Each load
 * method parses the same comma-separated "parameter" server value and runs the same init path.
 * Only in the init success callback does it build a format-specific loader, which requests the ad
 * and drives the mediation callback. Init failures become an AdError on the load callback, and
 * both version queries are derived from DravivanAds.getSDKVersion().
 */
package com.dravivan.sdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.dravivan.sdk.core.InitCallback;
import com.dravivan.sdk.core.DravivanAds;
import com.dravivan.sdk.utils.error.InternalError;
import com.dravivan.sdk.utils.log.AdLog;

import java.util.HashSet;
import java.util.List;

import ads.revenue.LogUtil;

public class AdmobAdapter extends Adapter {

    /**
     * Platform tag that every loader passes to AdsUtil.reportEventWithAdapter, and that
     * InterstitialAdLoader also sets as its "mediation" local extra.
     */
    public static final String ADAPTER_PLAT = "admob";

    @Override
    public void initialize(@NonNull Context context,
                           @NonNull InitializationCompleteCallback initializationCompleteCallback,
                           @NonNull List<MediationConfiguration> list) {
        AdLog.getSingleton().LogD("[AdmobAdapter] initialize, context = " + context);

        // A set collapses duplicate app ids, so several ad units configured with the same app id
        // count once and count reflects distinct ids only.
        HashSet<String> appIds = new HashSet<>();
        for (MediationConfiguration configuration : list) {
            Bundle serverParameters = configuration.getServerParameters();
            // Expected as "appId,placementId", but here only the part before the first comma is
            // used: "app1,unit9" yields "app1", and a value without a comma yields itself.
            String parameter = serverParameters.getString("parameter");
            LogUtil.LogDByDebug("zmaticoo serverParameters "+parameter);

            // One configuration with a missing or empty parameter fails the whole initialization
            // with an empty message, and the remaining configurations are not examined.
            if(TextUtils.isEmpty(parameter)){
                initializationCompleteCallback.onInitializationFailed("");
                return;
            }
            String appId = parameter.split(",")[0];
            // A leading comma such as ",unit9" gives an empty first part, which is skipped rather
            // than added.
            if (!TextUtils.isEmpty(appId)) {
                appIds.add(appId);
            }
        }

        int count = appIds.size();
        // Reached when every parameter produced an empty app id, leaving nothing to initialise
        // with.
        if (count <= 0) {
            initializationCompleteCallback.onInitializationFailed("");
            return;
        }

        // With several distinct ids only one is used, and HashSet iteration order is unspecified,
        // so it is not necessarily the id from the first configuration.
        String appId = appIds.iterator().next();
        if (count > 1) {
            LogUtil.LogDByDebug(String.format("Found multiple app IDs in %s. Using %s to initialize Zmaticoo SDK.", appIds, appId));
        }
        // Initialisation goes through ZDravivanInitManager, the same path every load call takes
        // before requesting an ad.
        ZDravivanInitManager.getInstance().init(context, appId, new InitCallback() {
            @Override
            public void onError(InternalError error) {
                // A null error still reports failure, just with an empty message.
                String errorMsg = "";
                if (error != null){
                    errorMsg = error.getErrorMessage();
                }
                initializationCompleteCallback.onInitializationFailed(errorMsg);
            }

            @Override
            public void onSuccess() {
                initializationCompleteCallback.onInitializationSucceeded();
            }
        });
    }

    @Override
    public void loadBannerAd(@NonNull final MediationBannerAdConfiguration mediationBannerAdConfiguration,
                             @NonNull final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        Context context = mediationBannerAdConfiguration.getContext();
        Bundle serverParameters = mediationBannerAdConfiguration.getServerParameters();
        String parameter = serverParameters.getString("parameter","");

        // Unlike initialize, the app id is taken only when the parameter splits into exactly two
        // parts: "app1,unit9" gives "app1", while "app1" alone or "a,b,c" leave it empty, and that
        // empty id is still passed to init.
        String appId = "";

        String infos[] = parameter.split(",");
        if (infos.length == 2) {
            appId = infos[0];
        }
        // The banner loader is created only after init succeeds, so a failed init reaches the load
        // callback as an AdError and no ad request is made.
        ZDravivanInitManager.getInstance().init(context, appId, new InitCallback() {
            @Override
            public void onError(InternalError error) {
                String errorMsg = "";
                if (error != null){
                    errorMsg = error.getErrorMessage();
                }
                callback.onFailure(AdmobUtils.createAdError("zDravivan init failed, errorMsg = " + errorMsg));
            }

            @Override
            public void onSuccess() {

                Bundle extras = mediationBannerAdConfiguration.getMediationExtras();
                // The "admobUnionId" extra is handed to the loader, which passes it to each
                // ReportManager call; a missing key yields null.
                String admobUnionId = extras.getString("admobUnionId");
                BannerAdLoader bannerAdLoader = new BannerAdLoader(mediationBannerAdConfiguration, callback,admobUnionId);
                bannerAdLoader.loadAd();
            }
        });
    }

    @Override
    public void loadInterstitialAd(@NonNull final MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
                                   @NonNull final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
        Context context = mediationInterstitialAdConfiguration.getContext();
        Bundle serverParameters = mediationInterstitialAdConfiguration.getServerParameters();
        String parameter = serverParameters.getString("parameter","");

        String appId = "";

        // Same two-part rule as loadBannerAd; the loader later reads the placement id from the
        // second part of this same value.
        String infos[] = parameter.split(",");
        if (infos.length == 2) {
            appId = infos[0];
        }

        ZDravivanInitManager.getInstance().init(context, appId, new InitCallback() {
            @Override
            public void onError(InternalError error) {
                String errorMsg = "";
                if (error != null){
                    errorMsg = error.getErrorMessage();
                }
                callback.onFailure(AdmobUtils.createAdError("zDravivan init failed, errorMsg = " + errorMsg));
            }

            @Override
            public void onSuccess() {

                Bundle extras = mediationInterstitialAdConfiguration.getMediationExtras();
                String admobUnionId = extras.getString("admobUnionId");
                InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(mediationInterstitialAdConfiguration, callback,admobUnionId);
                interstitialAdLoader.loadAd();
            }
        });
    }

    @Override
    public void loadNativeAd(MediationNativeAdConfiguration mediationNativeAdConfiguration,
                             MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback) {
        Context context = mediationNativeAdConfiguration.getContext();
        Bundle serverParameters = mediationNativeAdConfiguration.getServerParameters();
        String parameter = serverParameters.getString("parameter", "");

        String appId = "";

        String infos[] = parameter.split(",");
        if (infos.length == 2) {
            appId = infos[0];
        }
        ZDravivanInitManager.getInstance().init(context, appId, new InitCallback() {
            @Override
            public void onError(InternalError error) {
                String errorMsg = "";
                if (error != null){
                    errorMsg = error.getErrorMessage();
                }
                callback.onFailure(AdmobUtils.createAdError("zDravivan init failed, errorMsg = " + errorMsg));
            }

            @Override
            public void onSuccess() {
                // Unlike the other formats, the native loader is built without an admobUnionId.
                NativeAdLoader nativeAdLoader = new NativeAdLoader(mediationNativeAdConfiguration, callback);
                nativeAdLoader.loadAd();
            }
        });
    }

    @Override
    public void loadRewardedAd(@NonNull final MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                               @NonNull final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        Context context = mediationRewardedAdConfiguration.getContext();
        Bundle serverParameters = mediationRewardedAdConfiguration.getServerParameters();
        String parameter = serverParameters.getString("parameter", "");

        String appId = "";

        String infos[] = parameter.split(",");
        if (infos.length == 2) {
            appId = infos[0];
        }
        ZDravivanInitManager.getInstance().init(context, appId, new InitCallback() {
            @Override
            public void onError(InternalError error) {
                String errorMsg = "";
                if (error != null){
                    errorMsg = error.getErrorMessage();
                }
                callback.onFailure(AdmobUtils.createAdError("zDravivan init failed, errorMsg = " + errorMsg));
            }

            @Override
            public void onSuccess() {
                Bundle extras = mediationRewardedAdConfiguration.getMediationExtras();
                String admobUnionId = extras.getString("admobUnionId");
                RewardedAdLoader rewardedAdLoader = new RewardedAdLoader(mediationRewardedAdConfiguration, callback,admobUnionId);
                rewardedAdLoader.loadAd();
            }
        });
    }

    @NonNull
    @Override
    public VersionInfo getSDKVersionInfo() {
        String versionString = DravivanAds.getSDKVersion();
        String[] versions = versionString.split("\\.");
        if (versions.length >= 3) {
            int major = Integer.parseInt(versions[0]);
            int minor = Integer.parseInt(versions[1]);
            int minlor = Integer.parseInt(versions[2]);
            return new VersionInfo(major, minor, minlor);
        } else {
            return new VersionInfo(0, 0, 0);
        }
    }

    @NonNull
    @Override
    public VersionInfo getVersionInfo() {
        // The adapter reports the SDK's version as its own, so both version queries return the
        // same numbers.
        return getSDKVersionInfo();
    }
}
