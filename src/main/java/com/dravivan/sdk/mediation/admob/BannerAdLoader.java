/*
 * Wraps one banner request for Google Mobile Ads mediation. loadAd reads the placement id from the
 * second part of the "parameter" server value, builds a non-refreshing BannerAd for that id,
 * attaches the inner listener and starts the load. On success the listener hands this loader to
 * the load callback, then forwards impressions, clicks and closes to the banner callback it gets
 * back. Every event is also sent to AdsUtil and ReportManager, tagged with the union id given at
 * construction.
 */
package com.dravivan.sdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.dravivan.sdk.ad.banner.BannerAd;
import com.dravivan.sdk.ad.banner.BannerAdListener;
import com.dravivan.sdk.ad.banner.BannerAdOptions;
import com.dravivan.sdk.ad.utils.AdsUtil;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.utils.log.AdLog;

import ads.maxreport.ReportManager;

import ads.revenue.LogUtil;

public class BannerAdLoader implements MediationBannerAd {

    private final MediationBannerAdConfiguration mediationBannerAdConfiguration;

    private final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback;

    /**
     * Null until loadAd runs; getView returns it as is, so it only has a view after loadAd.
     */
    private BannerAd adView;

    private String bannerUnionId;

    /**
     * Lets ReportManager receive at most one show-failure report per loader, while AdsUtil still
     * gets every failure.
     */
    private boolean isReportShowError;

    public BannerAdLoader(MediationBannerAdConfiguration mediationBannerAdConfiguration,
               MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback, String unionId) {
        this.mediationBannerAdConfiguration = mediationBannerAdConfiguration;
        this.mediationAdLoadCallback = mediationAdLoadCallback;
        this.bannerUnionId = unionId;
        this.isReportShowError = false;
    }

    @NonNull
    @Override
    public View getView() {
        return adView;
    }

    public void loadAd() {
        Context context = mediationBannerAdConfiguration.getContext();
        Bundle serverParameters = mediationBannerAdConfiguration.getServerParameters();

        String adPlacementId = "";
        String parameter = serverParameters.getString("parameter","");
        // "app1,unit9" gives placement id "unit9"; any other shape leaves it "", and the empty id
        // is still used for the reports and the BannerAd.
        String infos[] = parameter.split(",");

        if (infos.length == 2) {
            adPlacementId = infos[1];
        }
        AdsUtil.reportEventWithAdapter(adPlacementId,201,1,AdmobAdapter.ADAPTER_PLAT);
        AdLog.getSingleton().LogD("[AdmobAdapter] loadBannerAd, adPlacementId = " + adPlacementId);

        Bundle extras = mediationBannerAdConfiguration.getMediationExtras();

        // Without extras, or without the "can_close_ad" key, getBoolean returns false and the
        // banner is not closable.
        boolean canCloseAd = false;
        if (extras != null) {
            canCloseAd = extras.getBoolean("can_close_ad");
        }

        // true 横幅广告可被关闭
        BannerAdOptions options = new BannerAdOptions.Builder(adPlacementId)
                .setCanCloseAd(canCloseAd)
                .setAutoRefresh(false)
                .build();
        adView = new BannerAd(context, options);
        ZDravivanBannerAdListener adListener = new ZDravivanBannerAdListener();
        adView.setAdListener(adListener);
        adView.loadAd();

        // The request is reported only after the BannerAd load has been started.
        ReportManager.getInstance().reportRequestAd(adPlacementId,bannerUnionId);
    }

    private class ZDravivanBannerAdListener extends BannerAdListener {

        /**
         * Set only by onBannerAdReady from the load callback's return value; until then show,
         * click and close events go to AdsUtil but are not forwarded.
         */
        public MediationBannerAdCallback bannerAdCallback;

        @Override
        public void onBannerAdReady(String placementId, View view) {
            AdsUtil.reportEventWithAdapter(placementId,205,1,AdmobAdapter.ADAPTER_PLAT);
            AdLog.getSingleton().LogD("[AdmobAdapter] onBannerAdReady, placementId = " + placementId);
            if (mediationAdLoadCallback != null) {
                // onSuccess returns the callback used for all later banner events, so it is kept
                // in bannerAdCallback.
                bannerAdCallback = mediationAdLoadCallback.onSuccess(BannerAdLoader.this);

                ReportManager.getInstance().reportRequestAdScucess(placementId,bannerUnionId);
            }
        }

        @Override
        public void onBannerAdShow(String placementId) {
            AdsUtil.reportEventWithAdapter(placementId,207,1,AdmobAdapter.ADAPTER_PLAT);
            if (bannerAdCallback != null) {
                bannerAdCallback.reportAdImpression();
                ReportManager.getInstance().reportShowAd(placementId,"",bannerUnionId);
            }
        }

        @Override
        public void onBannerAdFailed(String placementId, Error error) {
            String errorMsg = "";
            if (error != null){
                errorMsg = error.getMessage();
            }
            LogUtil.LogDByDebug("zmaticoo onBannerAdFailed "+error);

            AdsUtil.reportErrorEventWithAdapter(placementId,206,1,AdmobAdapter.ADAPTER_PLAT,errorMsg);
            AdLog.getSingleton().LogD("[AdmobAdapter] onBannerAdFailed, placementId = " + placementId + "  error = " + error);
            if (mediationAdLoadCallback != null) {
                // A failed load is mapped to an AdError through AdmobUtils; ReportManager gets
                // code 0 when the error is null.
                mediationAdLoadCallback.onFailure(AdmobUtils.createAdError(error));
                ReportManager.getInstance().reportRequestAdError(placementId,error != null ? error.getCode() : 0,errorMsg,bannerUnionId);
            }
        }

        @Override
        public void onBannerAdClicked(String placementId) {
            AdsUtil.reportEventWithAdapter(placementId,209,1,AdmobAdapter.ADAPTER_PLAT);
            // One click is forwarded as three events in this order: clicked, opened, then left
            // application.
            if (bannerAdCallback != null) {
                bannerAdCallback.reportAdClicked();
                bannerAdCallback.onAdOpened();
                bannerAdCallback.onAdLeftApplication();
                ReportManager.getInstance().reportClickAd(placementId,"",bannerUnionId);
            }
        }

        @Override
        public void onBannerAdClosed(String placementId) {
            if (bannerAdCallback != null) {
                bannerAdCallback.onAdClosed();
            }
        }

        @Override
        public void onBannerAdShowFailed(String placementId, Error error) {
            String msg = error!=null?error.getMessage():"";
            AdsUtil.reportErrorEventWithAdapter(placementId,208,1,AdmobAdapter.ADAPTER_PLAT,msg);
            // Only the first show failure per loader reaches ReportManager; later ones stop after
            // the AdsUtil report.
            if(isReportShowError){
                return;
            }
            isReportShowError = true;

            ReportManager.getInstance().reportShowAdAdError(placementId,error != null ? error.getCode() : 0,msg,bannerUnionId);
        }
    }
}
