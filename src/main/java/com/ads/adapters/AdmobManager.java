/*
 * Builds Google Mobile Ads requests and attaches per-adapter extras to them. getRequest and
 * getRequestWithBundle both go through getRequestBuilder, which first updates the global MobileAds
 * request configuration. It then creates a new AdRequest.Builder that carries the consent flag and
 * caller parameters for AdMobAdapter. Finally it calls addUnionIdBundle to attach the union ID to
 * a fixed list of mediation adapters and to any classes resolved by name in the constructor. A
 * class name that cannot be loaded becomes null and is skipped, and a single shared instance is
 * obtained through getInstance.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Bundle;

import com.applovin.mediation.ApplovinAdapter;
import com.five_corp.googleads.FiveGADCustomEventBannerAd;
import com.five_corp.googleads.FiveGADCustomEventInterstitialAd;
import com.five_corp.googleads.FiveGADCustomEventRewardedAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.api.APICustomAdapter;
import com.google.ads.mediation.applovin.AppLovinMediationAdapter;
import com.google.ads.mediation.bidmachine.waterfall.BidMachineWaterfallAdapter;
import com.google.ads.mediation.bigoads.BigoAdsCustomEvent;
import com.google.ads.mediation.bigoads.custom.BigoCollaspBannerAdapter;
import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.ads.mediation.fyber.FyberMediationAdapter;
import com.google.ads.mediation.inmobi.InMobiAdapter;
import com.google.ads.mediation.inmobi.InMobiMediationAdapter;
import com.google.ads.mediation.inmobi.custom.InmobiCollaspAdapter;
import com.google.ads.mediation.ironsource.IronSourceAdapter;
import com.google.ads.mediation.ironsource.IronSourceMediationAdapter;
import com.google.ads.mediation.ironsource.IronSourceRewardedAdapter;
import com.google.ads.mediation.line.LineMediationAdapter;
import com.google.ads.mediation.mintegral.MintegralMediationAdapter;
import com.google.ads.mediation.mintegral.custom.MintegralCollaspBannerAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.ads.mediation.unity.UnityBannerAd;
import com.google.ads.mediation.unity.UnityMediationAdapter;
import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;
import com.dravivan.sdk.mediation.admob.AdmobAdapter;
import com.dravivan.sdk.mediation.admob.ZmaticooNativeBannerAdapter;
import com.lannolia.adapter.custom.banneradapter.MBridgeCustomAdapterBanner;
import com.lannolia.adapter.custom.interstitialadapter.MBridgeCustomAdapterInterstitial;
import com.lannolia.adapter.custom.interstitialvideoanativedapter.MBridgeCustomAdapterInterstitialVideoNative;
import com.lannolia.adapter.custom.rewardbetaadapter.AdmobNewRewardVideoAdapter;
import com.reklamup.ads.admob.AdmobCustomEventBanner;
import com.reklamup.ads.admob.AdmobCustomEventInterstitial;
import com.reklamup.ads.admob.AdmobCustomEventRewarded;
import com.reklamup.ads.custom.AdmobCollaspBannerAdapter;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleInterstitialAdapter;

import config.AdzConfig2;
import ads.revenue.AdTaskRunner;
import app.helper.ConstantReader;
import app.diagnostics.PriceFormatter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AdmobManager {
    /**
     * Lazily created by getInstance; because it is public and not final, other code can also read
     * or replace it directly.
     */
    public static AdmobManager instance;

    /**
     * Class name strings computed once at class initialization; they are not final, so other code
     * can reassign them.
     */
    public static String ADMOB_ADAPTER_NAME = AdMobAdapter.class.getName();
    public static String API_ADAPTER_NAME = APICustomAdapter.class.getName();

    /**
     * Filled in the constructor by name lookups; each failed lookup adds null, and the HashSet
     * keeps at most one null, which addUnionIdBundle skips.
     */
    private Set<Class<? extends MediationExtrasReceiver>> classReceiver = new HashSet<>();
    /**
     * Iterated by addUnionIdBundle, which attaches custom-event extras for each non-null entry.
     */
    private Set<Class<? extends CustomEvent>> classesCustomEvent = new HashSet<>();
    /**
     * Holds the builder from the latest getRequestBuilder call; each call replaces it with a fresh
     * builder, so extras do not carry over from one request to the next.
     */
    private AdRequest.Builder requestBuilder = null;

    /**
     * Constructor
     * Initializes mediation adapter receivers
     */
    public AdmobManager() {
        // Initialize various mediation adapter receivers
        classReceiver.add(getReceiverChildClassByName("com.google.ads.mediation.openwrap.AdMobOpenWrapAdapter"));
        // These adapters are resolved from strings at run time rather than imported, so this class
        // compiles and constructs even when a given adapter library is absent; an absent one just
        // adds null to the set.
        classReceiver.add(getReceiverChildClassByName("com.google.ads.mediation.openwrap.AdMobOpenWrapBannerCustomEventAdapter"));
        classReceiver.add(getReceiverChildClassByName("com.google.ads.mediation.openwrap.AdMobOpenWrapInterstitialCustomEventAdapter"));
        classReceiver.add(getReceiverChildClassByName("com.google.ads.mediation.openwrap.AdMobOpenWrapRewardedCustomEventAdapter"));

        classReceiver.add(getReceiverChildClassByName("net.pubnative.hybid.adapters.admob.mediation.HyBidMediationBannerCustomEvent"));
        classReceiver.add(getReceiverChildClassByName("net.pubnative.hybid.adapters.admob.mediation.HyBidMediationBaseCustomEvent"));
        classReceiver.add(getReceiverChildClassByName("net.pubnative.hybid.adapters.admob.mediation.HyBidMediationInterstitialCustomEvent"));
        classReceiver.add(getReceiverChildClassByName("net.pubnative.hybid.adapters.admob.mediation.HyBidMediationRewardedVideoCustomEvent"));

        classReceiver.add(getReceiverChildClassByName("com.google.ads.mediation.pangle.customevent.PangleCustomEvent"));
        classReceiver.add(getReceiverChildClassByName("com.google.ads.mediation.pangle.PangleMediationAdapter"));
    }


    /**
     * Get child class info of CustomEvent by class name
     * @param str Class name
     * @return Class that extends CustomEvent
     */
    private Class<? extends CustomEvent> getCustomEventChildClassByName(String str) {
        // Stays null unless loading succeeds, so callers get null for a missing or failing class.
        Class<? extends CustomEvent> entryClass = null;
        try {
            // The cast is unchecked: forName succeeds for any loadable class, so nothing here
            // verifies that the class actually extends CustomEvent.
            entryClass = (Class<? extends CustomEvent>) Class.forName(str);
        } catch (Throwable e) {
            // Class not found or loading failed
        } finally {
            // Returning from finally discards any Throwable from the try block, including class
            // initialization errors and a null name, so this method does not throw.
            return entryClass;
        }

    }

    /**
     * Add union ID bundle to ad request builder
     * Adds union ID to various mediation adapter network extras bundles
     * @param builder Ad request builder
     * @param unionId Union ID
     */
    private void addUnionIdBundle(AdRequest.Builder builder,String unionId ){
        // One Bundle holding only admobUnionId is passed to every adapter below, so each adapter
        // class gets the same key and value.
        Bundle extras = new Bundle();
        extras.putString("admobUnionId", unionId);
        // AdMobAdapter is not in this list, so the npa flag and caller parameters set on it in
        // getRequestBuilder are kept; APICustomAdapter is registered both as a network-extras
        // receiver and as a custom-event class.
        builder.addNetworkExtrasBundle(AdmobCollaspBannerAdapter.class, extras)
                .addNetworkExtrasBundle(AdmobCustomEventBanner.class, extras)
                .addNetworkExtrasBundle(AdmobCustomEventInterstitial.class, extras)
                .addNetworkExtrasBundle(AdmobCustomEventRewarded.class, extras)
                .addNetworkExtrasBundle(ApplovinAdapter.class, extras)
                .addNetworkExtrasBundle(AppLovinMediationAdapter.class, extras)
                .addNetworkExtrasBundle(IronSourceAdapter.class,extras)
                .addNetworkExtrasBundle(IronSourceMediationAdapter.class,extras)
                .addNetworkExtrasBundle(IronSourceRewardedAdapter.class,extras)
                .addNetworkExtrasBundle(InMobiAdapter.class, extras)
                .addNetworkExtrasBundle(InMobiMediationAdapter.class, extras)
                .addNetworkExtrasBundle(InmobiCollaspAdapter.class, extras)
                .addNetworkExtrasBundle(UnityAdapter.class, extras)
                .addNetworkExtrasBundle(UnityBannerAd.class, extras)
                .addNetworkExtrasBundle(UnityMediationAdapter.class, extras)
                .addNetworkExtrasBundle(VungleAdapter.class, extras)
                .addNetworkExtrasBundle(VungleInterstitialAdapter.class,extras)
                .addNetworkExtrasBundle(VungleMediationAdapter.class, extras)
                .addNetworkExtrasBundle(AdmobNewRewardVideoAdapter.class, extras)
                .addNetworkExtrasBundle(MBridgeCustomAdapterBanner.class, extras)
                .addNetworkExtrasBundle(MBridgeCustomAdapterInterstitial.class, extras)
                .addNetworkExtrasBundle(MBridgeCustomAdapterInterstitialVideoNative.class, extras)
                .addNetworkExtrasBundle(MintegralCollaspBannerAdapter.class, extras)
                .addNetworkExtrasBundle(MintegralMediationAdapter.class, extras)
                .addNetworkExtrasBundle(FacebookMediationAdapter.class, extras)
                .addNetworkExtrasBundle(BidMachineWaterfallAdapter.class, extras)
                .addNetworkExtrasBundle(FiveGADCustomEventBannerAd.class, extras)
                .addNetworkExtrasBundle(FiveGADCustomEventInterstitialAd.class, extras)
                .addNetworkExtrasBundle(FiveGADCustomEventRewardedAd.class, extras)
                .addNetworkExtrasBundle(LineMediationAdapter.class, extras)
                .addNetworkExtrasBundle(BigoAdsCustomEvent.class, extras)
                .addNetworkExtrasBundle(BigoCollaspBannerAdapter.class, extras)
                .addNetworkExtrasBundle(AdmobAdapter.class,extras)
                .addNetworkExtrasBundle(ZmaticooNativeBannerAdapter.class,extras)
                .addNetworkExtrasBundle(APICustomAdapter.class,extras)
                .addCustomEventExtrasBundle(APICustomAdapter.class,extras)
                .addNetworkExtrasBundle(com.google.ads.mediation.fyber.FyberMediationAdapter.class, extras);

        // Adds the adapters loaded by name in the constructor; the null check skips names that
        // could not be loaded, since each bundle is keyed by a class.
        for(Class<? extends MediationExtrasReceiver> receiver : classReceiver){
            if(receiver != null){
                builder.addNetworkExtrasBundle(receiver, extras);
            }
        }
        // Same null filtering for custom-event classes, which use the custom-event extras slot
        // instead of network extras.
        for(Class<? extends CustomEvent> customEvent : classesCustomEvent){
            if(customEvent != null){
                builder.addCustomEventExtrasBundle(customEvent, extras);
            }
        }
    }

    /**
     * Get receiver child class by class name
     * @param str Class name
     * @return Class that implements MediationExtrasReceiver
     */
    private Class<? extends MediationExtrasReceiver> getReceiverChildClassByName(String str) {
        Class<? extends MediationExtrasReceiver> entryClass = null;
        try {
            // Same pattern as getCustomEventChildClassByName: null on any failure, and the
            // unchecked cast does not confirm the class implements MediationExtrasReceiver.
            entryClass = (Class<? extends MediationExtrasReceiver>) Class.forName(str);
        } catch (Throwable e) {
            // Class not found or loading failed
        } finally {
            return entryClass;
        }
    }

    /**
     * Get singleton instance
     * @return AdmobManager instance
     */
    public static AdmobManager getInstance() {
        // Double-checked creation: the outer test avoids taking the class lock once the instance
        // exists, and the inner test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AdmobManager.class) {
                if (instance == null) {
                    instance = new AdmobManager();
                }
            }
        }
        return instance;
    }

    /**
     * Initialize manager
     * Currently no specific initialization logic
     */
    public void init() {
        // Currently no specific initialization logic needed
    }

    /**
     * Get Request Builder
     * @param ctx Context
     * @param map Extra parameter map
     * @param unionId Union ID
     * @return Ad request builder
     */
    private AdRequest.Builder getRequestBuilder(Context ctx, HashMap<String, Object> map,String unionId) {
        // These extras are attached only to AdMobAdapter, near the end of this method.
        Bundle extras = new Bundle();
        // Request non-personalized ads when personal ads are not allowed
        boolean allowPersonnalAds = AdTaskRunner.getInstance().isAllowPersonalAds(ctx);
        if (!allowPersonnalAds) {
            // npa=1 is the AdMob extra that requests non-personalized ads.
            extras.putString("npa", "1");
        }
        // Caller entries are written after npa, so a map key named npa would replace that value;
        // every value is stored as a string through PriceFormatter.asString, with an empty string
        // passed as its fallback.
        if (map != null && map.size() > 0) {
            Set entries = map.entrySet();
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                // The raw iterator needs this unchecked cast; keys are Strings by the map's
                // declared type.
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) iterator.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                extras.putString(key, PriceFormatter.asString(value, ""));
            }
        }

        // Starts from the current global configuration, so only the family settings below change,
        // and the result applies to every later request in the process, not just this one. When
        // AdsFamilyProject is false nothing is reset, so family settings applied earlier stay in
        // effect.
        RequestConfiguration.Builder requestBuilder = MobileAds.getRequestConfiguration().toBuilder();
        if(ConstantReader.getAdsBoolean("AdsFamilyProject", false)){
            requestBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
            // 1 matches RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE, and G limits ads
            // to the general-audience content rating.
            requestBuilder.setTagForUnderAgeOfConsent(1);
            requestBuilder.setMaxAdContentRating("G");
        }
        // Written back on every call, even when the flag is false and the configuration is
        // unchanged.
        MobileAds.setRequestConfiguration(requestBuilder.build());
        // AdMobAdapter receives the consent and caller extras here; addUnionIdBundle then adds the
        // union ID for the other adapters on the same builder.
        this.requestBuilder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);

        addUnionIdBundle(this.requestBuilder,unionId);
        return this.requestBuilder;
    }

    /**
     * Get ad request
     * @param ctx Context
     * @param map Extra parameter map
     * @param unionId Union ID
     * @return Ad request
     */
    public AdRequest getRequest(Context ctx, HashMap<String, Object> map,String unionId) {
        // Each call rebuilds all extras and rewrites the global request configuration before
        // building.
        return getRequestBuilder(ctx, map,unionId).build();
    }

    /**
     * Get request with bundle
     * @param ctx Context
     * @param map Extra parameter map
     * @param adPlatConfig Ad platform configuration
     * @param unionId Union ID
     * @return Ad request
     */
    public AdRequest getRequestWithBundle(Context ctx, HashMap<String, Object> map,AdzConfig2 adPlatConfig, String unionId) {
        AdRequest.Builder builder = getRequestBuilder(ctx, map, unionId);
        // Amazon extras go onto the same builder after the union ID extras and before build(),
        // which is why this path builds the request itself instead of calling getRequest.
        AmazonManager.getInstance().addAmazonBundle(ctx, adPlatConfig, builder,unionId);
        return  builder.build();
    }
}
