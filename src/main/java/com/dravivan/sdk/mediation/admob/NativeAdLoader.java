/*
 * Loads one Dravivan native ad for AdMob mediation and relays what happens to it. loadAd reads the
 * placement from the server parameters, reports the request and starts an AdLoader. Its listener
 * either maps a success onto a UnifiedNativeAdMapper and hands it to AdMob, or passes a converted
 * error on failure. The MediationNativeAdCallback that AdMob returns from onSuccess is kept and
 * later used to report impressions and clicks, so display and click events reach AdMob only after
 * a successful load.
 */
package com.dravivan.sdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;

import com.dravivan.sdk.ad.nativead.AdLoader;
import com.dravivan.sdk.ad.nativead.NativeAd;
import com.dravivan.sdk.ad.nativead.NativeAdListener;
import com.dravivan.sdk.ad.nativead.NativeAdOptions;
import com.dravivan.sdk.ad.utils.AdsUtil;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.utils.log.AdLog;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

/**
 * 为 AdMob 加载一条 Dravivan 原生广告（与横幅等加载器相同：参数 "appId,placementId"，上报 201/205/206），
 * 把标题、描述与按钮文字交给 AdMob；一个实例对应一次请求
 */
public class NativeAdLoader {

    private final MediationNativeAdConfiguration configuration;
    private final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback;
    /**
     * Stays null until callback.onSuccess returns; the display and click handlers check it before
     * use.
     */
    private MediationNativeAdCallback nativeAdCallback;

    public NativeAdLoader(MediationNativeAdConfiguration configuration,
                          MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback) {
        this.configuration = configuration;
        this.callback = callback;
    }

    public void loadAd() {
        Context context = configuration.getContext();
        Bundle serverParameters = configuration.getServerParameters();
        String parameter = serverParameters.getString("parameter", "");
        String[] infos = parameter.split(",");
        // Only a value with exactly one comma yields a placement: "app1,p9" gives "p9", while
        // "p9", an empty parameter or "a,b,c" give "".
        String placementId = infos.length == 2 ? infos[1] : "";
        AdsUtil.reportEventWithAdapter(placementId, 201, 4, AdmobAdapter.ADAPTER_PLAT);
        AdLog.getSingleton().LogD("[AdmobAdapter] loadNativeAd, adPlacementId = " + placementId);

        NativeAdOptions options = new NativeAdOptions.Builder()
                .setRequiredElements(com.ads.adapters.DravivanInitManager.getInstance().getElementList())
                .setLoadListener(new NativeAdListener() {
                    @Override
                    public void onAdLoadSuccess(String id, NativeAd nativeAd) {
                        // Reports 205 against the id the SDK hands back, not against the locally
                        // parsed placementId.
                        AdsUtil.reportEventWithAdapter(id, 205, 4, AdmobAdapter.ADAPTER_PLAT);
                        // Only headline, body and call-to-action text are mapped; no images or
                        // icon are set here.
                        UnifiedNativeAdMapper mapper = new UnifiedNativeAdMapper();
                        mapper.setHeadline(nativeAd.getHeadline());
                        mapper.setBody(nativeAd.getBody());
                        mapper.setCallToAction(nativeAd.getCallToAction());
                        nativeAdCallback = callback.onSuccess(mapper);
                    }

                    @Override
                    public void onAdLoadFailed(String id, Error error) {
                        AdsUtil.reportErrorEventWithAdapter(id, 206, 4, AdmobAdapter.ADAPTER_PLAT,
                                error != null ? error.getMessage() : "");
                        callback.onFailure(AdmobUtils.createAdError(error));
                    }

                    @Override
                    public void onAdDisplayed(String id) {
                        if (nativeAdCallback != null) {
                            nativeAdCallback.reportAdImpression();
                        }
                    }

                    @Override
                    public void onAdClicked(String id) {
                        if (nativeAdCallback != null) {
                            nativeAdCallback.reportAdClicked();
                        }
                    }
                })
                .build();
        // The request is started even when placementId is empty.
        new AdLoader.Builder(context, placementId).setNativeAdOptions(options).build().loadAd();
    }
}
