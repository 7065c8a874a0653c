/*
 * Bridges AppLovin MAX ad-view (banner) requests to Dravivan native ads. initialize starts the
 * Dravivan SDK through DravivanInitManager, and loadAdViewAd builds an AdLoader whose inner
 * AdViewListener receives the result. A loaded ad goes to renderBannerView, which builds a
 * NativeBannerView on the UI thread and only then hands it to MAX as loaded. SDK and render events
 * are passed to the MAX listener, reported to MaxReportManager, or both. Each report is tagged
 * with the bannerId and bannerUnionId stored by the latest loadAdViewAd call, and onDestroy
 * releases the kept native ad.
 */
package com.dravivan.sdk;

import app.diagnostics.DisplayUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;
import com.ads.adapters.AppBaseInitManager;
import com.ads.adapters.DravivanInitManager;
import com.dravivan.sdk.ad.nativead.AdLoader;
import com.dravivan.sdk.ad.nativead.NativeAd;
import com.dravivan.sdk.ad.nativead.NativeAdListener;
import com.dravivan.sdk.ad.nativead.NativeAdOptions;
import com.dravivan.sdk.ad.nativead.view.MediaView;
import com.dravivan.sdk.ad.nativead.view.NativeAdView;
import com.dravivan.sdk.ad.utils.AdSize;
import com.dravivan.sdk.ad.utils.AdsUtil;
import com.dravivan.sdk.ad.video.VideoOptions;
import com.dravivan.sdk.core.DravivanAds;
import com.dravivan.sdk.utils.log.AdLog;
import com.dravivan.sdk.utils.log.DeveloperLog;

import ads.maxreport.MaxReportManager;

import app.ui.touch.NativeBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MAX custom adapter that loads a Dravivan native ad and renders it as a banner view.
 */
public class DravivanCustomMediationAdapter extends MediationAdapterBase implements MaxAdViewAdapter {

    /**
     * The third-party placement id (bannerId) and the MAX ad unit id (bannerUnionId) from the
     * latest load. Every MaxReportManager call, including those from callbacks, reads them, so a
     * later load overwrites what earlier callbacks report.
     */
    private String bannerId;
    private String bannerUnionId;

    /**
     * Static, so it is shared by all adapter instances. It is set true only in onInitSucceed, so
     * after a failure the next initialize call runs the SDK start again.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Set when a load delivers a non-null ad, and destroyed and cleared in onDestroy.
     */
    private NativeAd mNativeAd;
    public DravivanCustomMediationAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public String getSdkVersion() {
        return DravivanAds.getSDKVersion();
    }

    @Override
    public String getAdapterVersion() {
        // The adapter version is reported as the Dravivan SDK version, the same value
        // getSdkVersion returns.
        return DravivanAds.getSDKVersion();
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters parameter, Activity activity, OnCompletionListener onCompletionListener) {
        // Once an earlier init has succeeded, success is reported at once without touching the
        // SDK. The message here is null, where the callback paths pass "".
        if ( !initialized.get() ) {
            AdLog.getSingleton().LogD("[Max] initialize zDravivan");
            d( "Initializing Dravivan SDK..." );
            String appKey = (String) parameter.getServerParameters().get("app_id");
            DeveloperLog.LogD("DravivanMediationAdapter init, appKey = " + appKey);

            // Consent uses the activity's application context, or the adapter's own application
            // context when no activity is given.
            Utils.updateConsentStatus(activity != null ? activity.getApplicationContext() : getApplicationContext());
            // No remote extras are passed, so the local params hold only the "mediation" entry.
            DravivanInitManager.getInstance().setLocalParam(createLocalExtra(null));
            DravivanInitManager.getInstance().initSDK(activity, appKey, new AppBaseInitManager.InitListener() {
                @Override
                public void onInitSucceed(Object object) {
                    initialized.set(true);
                    AdsUtil.reportInitEventWithAdapter(203,"max",appKey,"");
                    onCompletionListener.onCompletion( InitializationStatus.INITIALIZED_SUCCESS, "" );
                }

                @Override
                public void onInitFail(Object error) {
                    // Clearing the flag lets a later initialize call try the SDK start again.
                    initialized.set(false);
                    AdsUtil.reportInitEventWithAdapter(204,"max",appKey,"");
                    onCompletionListener.onCompletion( InitializationStatus.INITIALIZED_FAILURE, "" );
                }
            });
        } else {
            onCompletionListener.onCompletion( InitializationStatus.INITIALIZED_SUCCESS, null);
        }
    }

    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat maxAdFormat, final Activity activity, final MaxAdViewAdapterListener maxAdViewAdapterListener) {
        String placementId = parameters.getThirdPartyAdPlacementId();
        // A null or empty placement fails with INVALID_CONFIGURATION before anything is stored or
        // requested.
        if (TextUtils.isEmpty(placementId)) {
            maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
            return;
        }
        // Stored on the adapter so the listener and render callbacks can tag their reports.
        this.bannerId = placementId;
        this.bannerUnionId = parameters.getAdUnitId();
        d( "Loading " + maxAdFormat.getLabel() + " AdView ad for placement: " + placementId + "..." );
        try {
            // The requested 100x56 size matches the 100x56 dp media view that renderBannerView
            // lays out. The listener keeps the activity, which renderBannerView later casts back
            // to Activity.
            NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                    .setAdSize(new AdSize(100, 56))
                    .setRequiredElements(DravivanInitManager.getInstance().getElementList())
                    .setLoadListener(new AdViewListener(maxAdViewAdapterListener, activity))
                    .build();
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            AdLoader loader = new AdLoader.Builder(activity, placementId)
                    .setNativeAdOptions(nativeAdOptions)
                    .setVideoOptions(videoOptions)
                    .build();
            // The request is reported before loadAd, so it comes before any success or error
            // report from the callbacks.
            MaxReportManager.getInstance().reportRequestAd(
                    bannerId, bannerUnionId);
            loader.loadAd();
        }catch (Exception e){
            d("Unkown exception:"+e.getMessage());
            if (maxAdViewAdapterListener != null) {
                maxAdViewAdapterListener.onAdViewAdLoadFailed(Utils.toMaxLoadError(151));
            }
        }
    }

    @Override
    public void onDestroy() {
        log( "Destroy called for adapter " + this );
        // Clearing the field turns a second onDestroy call into a no-op.
        if (null != mNativeAd) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /**
     * A non-static inner class, so its callbacks write mNativeAd and read the adapter's current
     * bannerId, bannerUnionId and isReportShowError when they fire.
     */
    private class AdViewListener extends NativeAdListener {
        private Context ctx;
        public final MaxAdViewAdapterListener listener;

        private AdViewListener(final MaxAdViewAdapterListener listener, Context ctx) {
            this.listener = listener;
            this.ctx = ctx;
        }

        @Override
        public void onAdLoadSuccess(String id, final NativeAd ad) {
            // A success callback with a null ad counts as a load failure. MAX gets code 151, and
            // the report gets code 0 with an empty message.
            if (ad != null) {
                log("AdView LoadSuccess");
                // Kept before rendering, so onDestroy can release the ad even while the render is
                // still pending.
                mNativeAd = ad;
                renderBannerView(ad, ctx, listener);
            } else {
                log("AdView LoadFail");
                MaxReportManager.getInstance().reportRequestAdError(
                        bannerId,  0,"", bannerUnionId);

                listener.onAdViewAdLoadFailed(Utils.toMaxLoadError(151));
            }
        }

        @Override
        public void onAdLoadFailed(String id, com.dravivan.sdk.ad.utils.error.Error error) {
            log( "onAdLoadFailed " );

            // With a null error, MAX gets toMaxLoadError(0), and the report gets code 0 with an
            // empty message. MAX is told before the report is sent.
            int errorCode = 0;
            if (error != null) {
                errorCode = error.getCode();
            }
            listener.onAdViewAdLoadFailed(Utils.toMaxLoadError(errorCode));
            MaxReportManager.getInstance().reportRequestAdError(
                    bannerId,  errorCode,error != null ? error.getMessage() : "", bannerUnionId);
        }

        @Override
        public void onAdDisplayed(String id) {
            log( "onAdDisplayed " );
            listener.onAdViewAdDisplayed();

            MaxReportManager.getInstance().reportShowAd(
                    bannerId,  "", bannerUnionId);
        }

        @Override
        public void onAdDisplayFailed(String id, com.dravivan.sdk.ad.utils.error.Error error) {
            log( "onAdDisplayFailed " );

            // Only the first display failure per adapter instance is reported. The flag is only
            // ever set true, and display failures are never passed to the MAX listener.
            if (isReportShowError){
                return;
            }

            isReportShowError = true;
            // As in onAdLoadFailed, a null error is reported as code 0 with an empty message.
            MaxReportManager.getInstance().reportShowAdAdError(
                    bannerId,  error != null ? error.getCode() : 0,error != null ? error.getMessage() : "", bannerUnionId);
        }

        @Override
        public void onAdClicked(String id) {
            log( "onAdClicked " );
            listener.onAdViewAdClicked();

            MaxReportManager.getInstance().reportClickAd(
                    bannerId, "", bannerUnionId);
        }

        @Override
        public void onAdClosed(String id) {
            log( "onAdClosed " );
            // A close is passed to MAX as hidden, with no MaxReportManager report.
            listener.onAdViewAdHidden();
        }
    }

    /**
     * Guards onAdDisplayFailed so that its report is sent at most once per adapter.
     */
    private boolean isReportShowError = false;
    /**
     * ctx must be an Activity (the one given to loadAdViewAd), or the cast throws
     * ClassCastException. All views are built inside runOnUiThread.
     */
    private void renderBannerView(NativeAd ad, Context ctx, MaxAdViewAdapterListener maxAdViewAdapterListener){
        Activity activity = (Activity) ctx;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The NativeAdView is bound to the ad and then given to the builder as the layout
                // to fill.
                NativeAdView nativeAdView = new NativeAdView(ctx);
                nativeAdView.setNativeAd(ad);

                MediaView mediaView = new MediaView(ctx);
                mediaView.setMediaContent(ad.getMediaContent());

                // Empty text views that the builder fills with the headline, body and
                // call-to-action. They are kept so they can be registered as clickable once
                // rendering succeeds.
                TextView title = new TextView(ctx);
                TextView desc = new TextView(ctx);
                TextView cta = new TextView(ctx);

                NativeBannerView.NativeBannerAdViewBuilder builder = new NativeBannerView.NativeBannerAdViewBuilder();
                // The media size is 100x56 dp converted to pixels for this context, so a 2.0
                // density gives 200x112 px.
                builder.setRenderType(1)
                        .setNativeAdLayout(nativeAdView)
                        .setMediaView(mediaView)
                        .setTitle(ad.getHeadline())
                        .setTitleView(title)
                        .setDesc(ad.getBody())
                        .setDescView(desc)
                        .setCtaText(ad.getCallToAction())
                        .setActionView(cta)
                        .setMediaLayoutType(1)
                        .setMediaH(DisplayUtils.dpToPx(ctx, 56.0f))
                        .setMediaW(DisplayUtils.dpToPx(ctx, 100.0f))
                        .build(ctx).render(new NativeBannerView.RenderCallback() {
                    @Override
                    public void onRenderFail(String errorInfo) {
                        log("onRenderFail " + errorInfo);

                        // A render failure is treated as a load failure: MAX gets code 151, and
                        // the report gets code 0 with an empty message, as in the null-ad case.
                        maxAdViewAdapterListener.onAdViewAdLoadFailed(Utils.toMaxLoadError(151));
                        MaxReportManager.getInstance().reportRequestAdError(
                                bannerId,  0,"", bannerUnionId);
                    }

                    @Override
                    public void onRenderSuccess(NativeBannerView nativeAdView) {
                        log("onRenderSuccess ");
                        // Interaction is registered only after rendering, on the NativeBannerView.
                        // The title, description and CTA views are the clickable ones, and the
                        // media view is passed separately.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(title);
                        clickableViews.add(desc);
                        clickableViews.add(cta);
                        ad.registerViewForInteraction(nativeAdView, mediaView, clickableViews);

                        // MAX receives the rendered NativeBannerView, not the NativeAdView. The
                        // success report follows.
                        maxAdViewAdapterListener.onAdViewAdLoaded(nativeAdView);

                        MaxReportManager.getInstance().reportRequestAdScucess(
                                bannerId,  bannerUnionId);

                    }
                });
            }
        });
    }

    /**
     * Remote entries are copied after "mediation" is put, so a remote "mediation" key overrides
     * it: {"mediation":"x","k":1} gives {"mediation":"x","k":1}. A null argument gives just
     * {"mediation":"max"}.
     */
    private Map<String, Object> createLocalExtra(Map<String, Object> remoteExtra) {
        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("mediation", "max");
        if (remoteExtra != null) {
            localExtra.putAll(remoteExtra);
        }
        return localExtra;
    }
}
