/*
 * Serves an AdMob banner slot with a zDravivan native ad drawn as a native banner view. initialize
 * gathers app ids from the mediation configurations and starts the SDK. loadBannerAd parses the
 * app and placement ids, makes sure the SDK is initialized, then starts a native load whose
 * listener renders the ad. Only after rendering succeeds is the view cached for getView and this
 * object handed to AdMob, which returns the banner callback used for click and impression events.
 * The load callback, placement id, union id and show-error flag are per-instance state set by
 * loadBannerAd and read by the listener and render steps.
 */
package com.dravivan.sdk.mediation.admob;

import app.diagnostics.DisplayUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.ads.adapters.DravivanInitManager;
import com.dravivan.sdk.ad.nativead.AdLoader;
import com.dravivan.sdk.ad.nativead.NativeAd;
import com.dravivan.sdk.ad.nativead.NativeAdListener;
import com.dravivan.sdk.ad.nativead.NativeAdOptions;
import com.dravivan.sdk.ad.nativead.view.MediaView;
import com.dravivan.sdk.ad.nativead.view.NativeAdView;
import com.dravivan.sdk.ad.utils.AdSize;
import com.dravivan.sdk.ad.utils.AdsUtil;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.ad.video.VideoOptions;
import com.dravivan.sdk.core.InitCallback;
import com.dravivan.sdk.core.DravivanAds;
import com.dravivan.sdk.utils.error.InternalError;
import com.dravivan.sdk.utils.log.AdLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ads.maxreport.ReportManager;

import ads.revenue.LogUtil;

import app.ui.touch.NativeBannerView;

/**
 * AdMob banner adapter that loads a zDravivan native ad and renders it into a NativeBannerView with
 * a 100x56 dp media area.
 */
public class ZmaticooNativeBannerAdapter extends Adapter implements MediationBannerAd {
    /**
     * Stays empty unless the parameter string has exactly two parts; otherwise the load goes out
     * with this empty id.
     */
    private String adPlacementId = "";
    /**
     * Set only in onRenderSuccess, so getView returns null before rendering has succeeded.
     */
    private NativeBannerView cacheBannerView;

    private Context context;

    /**
     * Null until render success calls onSuccess, so click, close and impression events arriving
     * earlier are not forwarded to AdMob.
     */
    public MediationBannerAdCallback bannerAdCallback;

    /**
     * Assigned only after SDK init succeeds in loadBannerAd; on init failure the incoming callback
     * is used directly instead.
     */
    private MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback;
    private String bannerUnionId;
    /**
     * Limits ReportManager to one display-failure report per load; loadBannerAd resets it before
     * each load.
     */
    private boolean isReportShowError;

    private NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdClicked(String placementId) {
            log("onAdClicked ");
            AdsUtil.reportEventWithAdapter(placementId, 209, 1, "admob");
            if (bannerAdCallback != null) {
                bannerAdCallback.reportAdClicked();
                // A click is reported to AdMob as a click, then an open, then leaving the
                // application, in that order.
                bannerAdCallback.onAdOpened();
                bannerAdCallback.onAdLeftApplication();
                ReportManager.getInstance().reportClickAd(adPlacementId, "", bannerUnionId);
            }
        }

        @Override
        public void onAdClosed(String placementId) {
            if (bannerAdCallback != null) {
                bannerAdCallback.onAdClosed();
            }
        }

        @Override
        public void onAdDisplayFailed(String placementId, Error error) {
            log("onAdDisplayFailed ");
            AdsUtil.reportErrorEventWithAdapter(placementId, 208, 1, "admob", error != null ? error.getMessage() : "");
            // Display failures are not sent to AdMob here, and only the first one after each load
            // reaches ReportManager.
            if (isReportShowError) return;
            isReportShowError = true;
            ReportManager.getInstance().reportShowAdAdError(adPlacementId, error != null ? error.getCode() : 0, error != null ? error.getMessage() : "", bannerUnionId);
        }

        @Override
        public void onAdDisplayed(String placementId) {
            log("onAdDisplayed ");
            AdsUtil.reportEventWithAdapter(placementId, 207, 1, "admob");
            if (bannerAdCallback != null) {
                bannerAdCallback.reportAdImpression();
                ReportManager.getInstance().reportShowAd(adPlacementId, "", bannerUnionId);
            }
        }

        @Override
        public void onAdLoadFailed(String placementId, Error error) {
            String errorMsg = "";
            if (error != null) {
                // For example, code 3 with message "no fill" gives "errcode: 3 errMsg: no fill".
                errorMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + errorMsg);
            AdsUtil.reportErrorEventWithAdapter(placementId, 206, 1, "admob", errorMsg);
            if (mediationAdLoadCallback != null) {
                mediationAdLoadCallback.onFailure(AdmobUtils.createAdError(error));
                ReportManager.getInstance().reportRequestAdError(adPlacementId, error != null ? error.getCode() : 0, error != null ? error.getMessage() : "", bannerUnionId);
            }
        }

        @Override
        public void onAdLoadSuccess(String placementId, NativeAd nativeAd) {
            // A success without an ad counts as a failure with code 0 and empty strings; unlike
            // onAdLoadFailed, nothing goes to ReportManager here.
            if (nativeAd != null) {
                log("onAdLoadSuccess ");
                // Success is not reported to AdMob here; renderBannerView does that once the view
                // is built.
                renderBannerView(nativeAd);
            } else {
                log("onAdLoadFailed ");
                if (mediationAdLoadCallback != null) {
                    mediationAdLoadCallback.onFailure(new AdError(0,"", ""));
                }
            }
        }
    };

    private void lodeBanner(Context mContext, String placementId) {
        // Asks for a 100 by 56 ad size, the same numbers as the media area set in
        // renderBannerView, and for the element list DravivanInitManager holds.
        NativeAdOptions mNativeAdOptions = new NativeAdOptions.Builder()
                .setAdSize(new AdSize(100, 56))
                .setRequiredElements(DravivanInitManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener)
                .build();

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true) // mute the sound of native ad
                .build();

        AdLoader adLoader = new AdLoader.Builder(mContext, placementId)
                .setNativeAdOptions(mNativeAdOptions)       // set NativeAdOptions
                .setVideoOptions(videoOptions)              // set VideoOptions
                .build();

        // The request is reported before loadAd so it comes ahead of any success or error report
        // from the listener.
        ReportManager.getInstance().reportRequestAd(adPlacementId, bannerUnionId);

        adLoader.loadAd();
    }

    @Override
    public void loadBannerAd(@NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration, @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback) {
        Context context = mediationBannerAdConfiguration.getContext();
        this.context = context;

        String appId = "";
        Bundle serverParameters = mediationBannerAdConfiguration.getServerParameters();
        String params = serverParameters.getString("parameter", "");
        String[] serverParams = params.split(",");
        // The parameter holds the app id and placement id; for "a1,p7" appId is "a1" and the
        // placement is "p7". Any other part count leaves appId empty and adPlacementId unchanged.
        if (serverParams.length == 2) {
            appId = serverParams[0];
            adPlacementId = serverParams[1]; //banner placementId
        }

        // Init runs on every load, but ZDravivanInitManager answers at once when the SDK is
        // already initialized.
        ZDravivanInitManager.getInstance().init(context, appId, new InitCallback() {
            @Override
            public void onSuccess() {
                mediationAdLoadCallback = callback;
                Bundle serverExtra = mediationBannerAdConfiguration.getMediationExtras();
                // The union id comes from the mediation extras of the request rather than the
                // server parameters, and it tags every ReportManager call for this load.
                String admobUnionId = serverExtra.getString("admobUnionId");
                bannerUnionId = admobUnionId;
                isReportShowError = false;
                lodeBanner(context, adPlacementId);
            }

            @Override
            public void onError(InternalError e) {
                String errMsg = "";
                if (e != null) {
                    errMsg = e.getErrorMessage();
                }
                callback.onFailure(AdmobUtils.createAdError("zDravivan init failed, errorMsg = " + errMsg));
            }
        });

    }

    @Override
    @NonNull
    public VersionInfo getVersionInfo() {
        // The adapter reports the SDK's version as its own.
        return getSDKVersionInfo();
    }

    @Override
    @NonNull
    public VersionInfo getSDKVersionInfo() {

        String versionSDK = DravivanAds.getSDKVersion();
        String[] versionSDKArr = versionSDK.split("\\.");
        VersionInfo versionInfo = null;
        if (versionSDKArr.length >= 3) {
            int majorVersion = Integer.parseInt(versionSDKArr[0]);
            int minorVersion = Integer.parseInt(versionSDKArr[1]);
            int microVersion = Integer.parseInt(versionSDKArr[2]);
            versionInfo = new com.google.android.gms.ads.mediation.VersionInfo(majorVersion,
                    minorVersion, microVersion);
        } else {
            versionInfo = new com.google.android.gms.ads.mediation.VersionInfo(0, 0, 0);
        }
        return versionInfo;
    }

    @Override
    public void initialize(@NonNull Context context, @NonNull InitializationCompleteCallback initializationCompleteCallback, @NonNull List<MediationConfiguration> list) {
        AdLog.getSingleton().LogD("[ZmaticooNativeBannerAdapter] initialize, context = " + context);
        // Initialization.
        Set<String> appIds = new HashSet<>();
        // Each configuration must carry a non-empty parameter; one empty parameter fails the whole
        // initialization at once, before the SDK is touched.
        for (MediationConfiguration configuration : list) {
            Bundle serverParameters = configuration.getServerParameters();
            String serverParametersStr = serverParameters.getString("parameter");
            LogUtil.LogDByDebug("zmaticoo serverParameters " + serverParametersStr);
            if (TextUtils.isEmpty(serverParametersStr)) {
                initializationCompleteCallback.onInitializationFailed("");
                return;
            }
            String[] splitParameters = serverParametersStr.split(",");
            // The first comma part is the app id, and a parameter without a comma is taken whole.
            // The set collapses duplicates, so "a1,p1" and "a1,p2" yield the single id "a1".
            String admobAppId = splitParameters[0];
            if (!TextUtils.isEmpty(admobAppId)) {
                appIds.add(admobAppId);
            }
        }

        // Reached when every configuration's first part is empty, for example ",p1".
        if (appIds.size() <= 0) {
            initializationCompleteCallback.onInitializationFailed("");
            return;
        }
        // Initialize the SDK
        String zmaticooAppId = appIds.iterator().next();
        // With several distinct ids, the one used is whichever the HashSet iterator returned
        // first, an order HashSet does not define.
        if (appIds.size() > 1) {
            LogUtil.LogDByDebug(String.format(
                    "Found multiple app IDs in %s. Using %s to initialize Zmaticoo SDK.",
                    appIds, zmaticooAppId));
        }

        ZDravivanInitManager.getInstance().init(context, zmaticooAppId, new InitCallback() {
            @Override
            public void onSuccess() {
                initializationCompleteCallback.onInitializationSucceeded();
            }

            @Override
            public void onError(InternalError e) {
                String errMsg = "";
                if (e != null) {
                    errMsg = e.getErrorMessage();
                }
                initializationCompleteCallback.onInitializationFailed(errMsg);
            }
        });
    }

    private void renderBannerView(NativeAd nativeAd) {
        // The context is cast to Activity. If it is null or its activity is finishing, nothing is
        // rendered and no load result reaches AdMob.
        if (context == null || ((Activity) context).isFinishing()) {

            return;
        }

        NativeAdView nativeAdView = new NativeAdView(context);
        nativeAdView.setNativeAd(nativeAd);




        // The media view shows the ad's media content and is later passed on its own to
        // registerViewForInteraction.
        MediaView mediaView = new MediaView(context);
        mediaView.setMediaContent(nativeAd.getMediaContent());


        // These three text views go to the builder alongside the headline, body and call-to-action
        // text, and later become the clickable views.
        TextView titleView = new TextView(context);
        TextView desc = new TextView(context);
        TextView ctaTv = new TextView(context);


        // The media area is 56 dp high and 100 dp wide, converted to pixels for this context.
        NativeBannerView.NativeBannerAdViewBuilder builder = new NativeBannerView.NativeBannerAdViewBuilder()
                .setRenderType(1)
                .setNativeAdLayout(nativeAdView)
                .setMediaView(mediaView)
                .setTitle(nativeAd.getHeadline())
                .setTitleView(titleView)
                .setDesc(nativeAd.getBody())
                .setDescView(desc)
                .setCtaText(nativeAd.getCallToAction())
                .setActionView(ctaTv)
                .setMediaLayoutType(1)
                .setMediaH(DisplayUtils.dpToPx(context, 56f))
                .setMediaW(DisplayUtils.dpToPx(context, 100f));


        // A render failure reaches AdMob only as a load failure, with no AdsUtil or ReportManager
        // report.
        builder.build(context).render(new NativeBannerView.RenderCallback() {
            @Override
            public void onRenderFail(String msg) {
                log("onRenderFail " + msg);
                if (mediationAdLoadCallback != null) {
                    mediationAdLoadCallback.onFailure(AdmobUtils.createAdError("zDravivan native banner render failed, msg = " + msg));
                }
            }

            @Override
            public void onRenderSuccess(NativeBannerView view) {
                cacheBannerView = view;
                List<View> clickViews = new ArrayList<>();
                clickViews.add(titleView);
                clickViews.add(desc);
                clickViews.add(ctaTv);

                // The title, description and call-to-action views are registered as clickable, and
                // the media view is passed separately.
                nativeAd.registerViewForInteraction(cacheBannerView, mediaView, clickViews);

                log("onRenderSuccess ");

                // The load-success event 205 is reported here, after rendering, rather than when
                // the native ad arrives.
                AdsUtil.reportEventWithAdapter(adPlacementId, 205, 1, "admob");
                if (mediationAdLoadCallback != null) {
                    // onSuccess returns the banner callback; storing it turns on click and
                    // impression forwarding in mNativeAdListener.
                    bannerAdCallback = mediationAdLoadCallback.onSuccess(ZmaticooNativeBannerAdapter.this);
                    ReportManager.getInstance().reportRequestAdScucess(adPlacementId, bannerUnionId);
                }
            }
        });
    }

    private void log(String content) {
        // Every debug line from this adapter carries the same prefix.
        LogUtil.LogDByDebug("zmaticoo native banner " + content);
    }

    @NonNull
    @Override
    public View getView() {
        return cacheBannerView;
    }
}
