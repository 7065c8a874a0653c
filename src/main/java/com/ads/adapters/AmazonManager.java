/*
 * Attaches Amazon APS bid data to ad requests for two mediation paths: an AdMob AdRequest.Builder
 * gets an APS request bundle, while MAX banner, interstitial and rewarded objects get the APS
 * response or error as local extra parameters. Every public entry point reads the comma-separated
 * amazonIds string from AdzConfig2, passes its first entry to AmazonSdkManager.initSDK and uses
 * its second entry as the slot id only inside the init-success callback, so nothing is attached
 * until the SDK reports success. An empty amazonIds returns before init, and init failure does
 * nothing. The singleton itself keeps no other state.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.admob_adapter.APSAdMobCustomEvent;
import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.amazon.admob_adapter.APSAdMobCustomVideoEvent;
import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdRequest;

import config.AdzConfig2;
import ads.revenue.LogUtil;

public class AmazonManager {

    private static AmazonManager instance;
    private final static String TAG = "AmazonManager  ";

    private AmazonManager() {
    }

    /**
     * Double-checked locking: the outer null test skips the class lock once the instance exists,
     * and the inner test stops two threads that both saw null from each creating an instance.
     */
    public static AmazonManager getInstance() {
        if (instance == null) {
            synchronized (AmazonManager.class) {
                if (instance == null) {
                    instance = new AmazonManager();
                }
            }
        }
        return instance;
    }

    /**
     * Prefixes every message with TAG and "---" before handing it to LogUtil.LogDByDebug.
     */
    private void log(String msg){
        LogUtil.LogDByDebug( TAG +"---" + msg);
    }

    /**
     * Picks the AdMob bundle by adzType: 0 gives a 320x50 banner bundle, 1 an interstitial bundle,
     * and 4 a video bundle built with the interstitial helper; any other type adds nothing. The
     * builder is filled inside the init callback, so the extras appear only once init succeeds,
     * which may be after this method returns.
     */
    public void addAmazonBundle(final Context context, final AdzConfig2 adPlatConfig, final AdRequest.Builder builder, final String unionId) {
        if (TextUtils.isEmpty(adPlatConfig.amazonIds)) {
            return;
        }
        // Expected form is "appId,slotId"; for example "app1,slot9" sends app1 to initSDK and uses
        // slot9 as the APS slot id.
        final String[] adIds = adPlatConfig.amazonIds.split(",");
        AmazonSdkManager.getInstance().initSDK(context, adIds[0], new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                if (adPlatConfig.adzType == 0) {
                    log(" addAmazonBundle amazonIds: " + adIds[1]);
                    Bundle bannerBundle = DTBAdUtil.createAdMobBannerRequestBundle(adIds[1], 320, 50);
                    // The AdMob union id is carried in the same bundle under the key admobUnionId.
                    bannerBundle.putString("admobUnionId",unionId);
                    // One bundle is registered twice: as custom-event extras for the banner event
                    // class and as network extras for the generic APS custom event class.
                    builder.addCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class, bannerBundle)
                            .addNetworkExtrasBundle(APSAdMobCustomEvent.class, bannerBundle);
                } else if (adPlatConfig.adzType == 1) {
                    log(" addAmazonBundle amazonIds: " + adIds[1]);
                    Bundle interstitialBundle = DTBAdUtil.createAdMobInterstitialRequestBundle(adIds[1]);
                    interstitialBundle.putString("admobUnionId",unionId);
                    builder.addCustomEventExtrasBundle(APSAdMobCustomInterstitialEvent.class, interstitialBundle)
                            .addNetworkExtrasBundle(APSAdMobCustomEvent.class, interstitialBundle);
                } else if (adPlatConfig.adzType == 4) {
                    log(" addAmazonBundle amazonIds: " + adIds[1]);
                    Bundle videoBundle = DTBAdUtil.createAdMobInterstitialRequestBundle(adIds[1]);
                    videoBundle.putString("admobUnionId",unionId);
                    // Unlike the banner and interstitial branches, the video bundle is added as
                    // network extras for both classes rather than as custom-event extras.
                    builder.addNetworkExtrasBundle(APSAdMobCustomVideoEvent.class, videoBundle)
                            .addNetworkExtrasBundle(APSAdMobCustomEvent.class, videoBundle);
                }
            }

            // On init failure the builder is left untouched, so the request goes ahead without APS
            // data.
            @Override
            public void onInitFail(Object o) {

            }
        });
    }

    /**
     * Runs an APS banner bid and stores the outcome on the MaxAdView: amazon_ad_response on
     * success, amazon_ad_error on failure, and amazon_ad_banner_slotid in both cases. The bid runs
     * after init and reports back asynchronously, so these extras exist only once the load
     * callback has fired.
     */
    public void addMaxAmazonBanner(final Context ctx, final AdzConfig2 adPlatConfig, final MaxAdView bannerAdView) {
        if (TextUtils.isEmpty(adPlatConfig.amazonIds)) {
            return;
        }
        final String[] adIds = adPlatConfig.amazonIds.split(",");
        AmazonSdkManager.getInstance().initSDK(ctx, adIds[0], new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                MaxAdFormat maxAdFormat = MaxAdFormat.BANNER;
                AppLovinSdkUtils.Size rawSize = maxAdFormat.getSize();
                log(" Banner passAmazonExtraParameterIntoBanner rawSize: " + rawSize.toString());
                // Width and height are taken from MAX's BANNER format rather than fixed numbers,
                // paired with the slot id from adIds[1].
                DTBAdSize size = new DTBAdSize(rawSize.getWidth(), rawSize.getHeight(), adIds[1]);
                // The network info marks this APS request as mediated through MAX.
                DTBAdRequest request = new DTBAdRequest(ctx, new DTBAdNetworkInfo(ApsAdNetwork.MAX));
                request.setSizes( size );

                request.loadAd(new DTBAdCallback() {
                    public void onFailure(@NonNull AdError adError) {
                        if (adError != null) {
                            log(" Banner passAmazonExtraParameterIntoBanner onFailure: " + adError.getMessage());
                            bannerAdView.setLocalExtraParameter("amazon_ad_error", adError);
                        }
                        // The slot id is stored on failure as well as on success, so the view
                        // carries it whichever way the bid ends.
                        bannerAdView.setLocalExtraParameter("amazon_ad_banner_slotid", adIds[1]);
                    }

                    public void onSuccess(@NonNull DTBAdResponse adResponse) {
                        log(" Banner passAmazonExtraParameterIntoBanner onSuccess: ");
                        if (adResponse != null) {
                            bannerAdView.setLocalExtraParameter("amazon_ad_response", adResponse);
                        }
                        bannerAdView.setLocalExtraParameter("amazon_ad_banner_slotid", adIds[1]);
                    }
                });
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
    }

    /**
     * Same flow as the banner method, but with an interstitial size built from the slot id and the
     * slot key amazon_ad_inter_slotid.
     */
    public void addMaxAmazonInterstitial(final Context ctx, final AdzConfig2 adPlatConfig, final MaxInterstitialAd interstitialAd) {
        if (TextUtils.isEmpty(adPlatConfig.amazonIds)) {
            return;
        }
        final String[] adIds = adPlatConfig.amazonIds.split(",");
        AmazonSdkManager.getInstance().initSDK(ctx, adIds[0], new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                DTBAdSize size = new DTBAdSize.DTBInterstitialAdSize(adIds[1]);
                DTBAdRequest request = new DTBAdRequest(ctx, new DTBAdNetworkInfo(ApsAdNetwork.MAX));
                request.setSizes( size );

                request.loadAd(new DTBAdCallback() {
                    public void onFailure(@NonNull AdError adError) {
                        if (adError != null) {
                            log(" Inter passAmazonExtraParameterIntoInter onFailure: " + adError.getMessage());
                            interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                        }
                        interstitialAd.setLocalExtraParameter("amazon_ad_inter_slotid", adIds[1]);
                    }

                    public void onSuccess(@NonNull DTBAdResponse adResponse) {
                        log(" Inter passAmazonExtraParameterIntoInter onSuccess: ");
                        if (adResponse != null) {
                            interstitialAd.setLocalExtraParameter("amazon_ad_response", adResponse);
                        }
                        interstitialAd.setLocalExtraParameter("amazon_ad_inter_slotid", adIds[1]);
                    }
                });
            }

            @Override
            public void onInitFail(Object o) {

            }
        });
    }

    /**
     * Same flow again for rewarded ads, using a 320x480 video size and the slot key
     * amazon_ad_video_slotid.
     */
    public void addMaxAmazonVideo(final Context ctx, final AdzConfig2 adPlatConfig, final MaxRewardedAd rewardedAd) {
        if (TextUtils.isEmpty(adPlatConfig.amazonIds)) {
            return;
        }
        final String[] adIds = adPlatConfig.amazonIds.split(",");

        AmazonSdkManager.getInstance().initSDK(ctx, adIds[0], new AppBaseInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object o) {
                DTBAdSize size = new DTBAdSize.DTBVideo(320, 480, adIds[1]);
                DTBAdRequest request = new DTBAdRequest(ctx, new DTBAdNetworkInfo(ApsAdNetwork.MAX));
                request.setSizes( size );

                request.loadAd(new DTBAdCallback() {
                    public void onFailure(@NonNull AdError adError) {
                        if (adError != null) {
                            log(" Video passAmazonExtraParameterIntoVideo onFailure: " + adError.getMessage());
                            rewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                        }
                        rewardedAd.setLocalExtraParameter("amazon_ad_video_slotid", adIds[1]);
                    }

                    public void onSuccess(@NonNull DTBAdResponse adResponse) {
                        log(" Video passAmazonExtraParameterIntoVideo onSuccess: ");
                        if (adResponse != null) {
                            rewardedAd.setLocalExtraParameter("amazon_ad_response", adResponse);
                        }
                        rewardedAd.setLocalExtraParameter("amazon_ad_video_slotid", adIds[1]);
                    }
                });
            }

            @Override
            public void onInitFail(Object o) {

            }
        });

    }
}
