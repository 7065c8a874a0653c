/*
 * Wraps one interstitial request and show for Google Mobile Ads mediation. loadAd parses the
 * placement id, then registers a "mediation" local extra and a listener for that id on the static
 * InterstitialAd API before loading. On success the callback returned by onSuccess is kept on the
 * listener and later receives open, impression, click, close and show-failure events. showAd
 * registers the same listener again before showing, so display events come back to this loader.
 * Each step is also reported to AdsUtil and ReportManager with the union id passed in.
 */
package com.dravivan.sdk.mediation.admob;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.dravivan.sdk.ad.interstitial.InterstitialAd;
import com.dravivan.sdk.ad.interstitial.InterstitialAdListener;
import com.dravivan.sdk.ad.utils.AdsUtil;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.utils.log.AdLog;

import java.util.HashMap;
import java.util.Map;

import ads.maxreport.ReportManager;

public class InterstitialAdLoader implements MediationInterstitialAd {

    /**
     * Stays null when the "parameter" value does not split into exactly two parts, and that null
     * is then passed to InterstitialAd and to the reports.
     */
    private String adPlacementId;

    /**
     * Created in loadAd, so showAd must follow loadAd; otherwise showAd registers a null listener.
     */
    private ZDravivanInterstitialAdListener interstitialAdListener;

    private final MediationInterstitialAdConfiguration adConfiguration;

    private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> adLoadCallback;

    private String interUnionId;

    /**
     * Limits ReportManager to one show-failure report per loader.
     */
    private boolean isReportShowError;

    public InterstitialAdLoader(MediationInterstitialAdConfiguration adConfiguration,
               MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> adLoadCallback,String unionId) {
        this.adConfiguration = adConfiguration;
        this.adLoadCallback = adLoadCallback;
        this.interUnionId = unionId;
        this.isReportShowError = false;
    }

    public void loadAd() {
        Bundle serverParameters = adConfiguration.getServerParameters();
        String parameter = serverParameters.getString("parameter","");

        String infos[] = parameter.split(",");

        // "app1,unit9" gives placement id "unit9".
        if (infos.length == 2) {
            adPlacementId = infos[1];
        }

        AdsUtil.reportEventWithAdapter(adPlacementId,201,2,AdmobAdapter.ADAPTER_PLAT);
        AdLog.getSingleton().LogD("[AdmobAdapter] loadAd, adPlacementId = " + adPlacementId);

        // The anonymous subclass supplies the load callbacks, while the display callbacks come
        // from ZDravivanInterstitialAdListener itself and rely on the currentCallback set here.
        interstitialAdListener = new ZDravivanInterstitialAdListener() {
            @Override
            public void onAdLoadSuccess(String placementId) {
                AdsUtil.reportEventWithAdapter(placementId,205,2,AdmobAdapter.ADAPTER_PLAT);
                AdLog.getSingleton().LogD("[AdmobAdapter] onAdLoadSuccess, placementId = " + placementId);
                if (adLoadCallback != null) {
                    // Stored on the listener so the display callbacks can forward to it; before a
                    // successful load they only report to AdsUtil.
                    currentCallback = adLoadCallback.onSuccess(InterstitialAdLoader.this);

                    ReportManager.getInstance().reportRequestAdScucess(adPlacementId,interUnionId);
                }
            }

            @Override
            public void onAdLoadFailed(String placementId, Error error) {
                String errorMsg = "";
                if (error != null){
                    errorMsg = error.getMessage();
                }
                AdsUtil.reportErrorEventWithAdapter(placementId,206,2,AdmobAdapter.ADAPTER_PLAT,errorMsg);
                AdLog.getSingleton().LogD("[AdmobAdapter] onAdLoadFailed, placementId = " + placementId + " error = " + error);
                if (adLoadCallback != null) {
                    adLoadCallback.onFailure(AdmobUtils.createAdError(error));
                    ReportManager.getInstance().reportRequestAdError(adPlacementId,error != null ? error.getCode() : 0,errorMsg,interUnionId);
                }
            }
        };
        // The local extra is set before the listener and the load, so it is already attached to
        // the placement when loadAd runs.
        Map<String, Object> map = new HashMap<>();
        map.put("mediation", AdmobAdapter.ADAPTER_PLAT);

        InterstitialAd.setLocalExtra(adPlacementId,map);
        InterstitialAd.setAdListener(adPlacementId, interstitialAdListener);
        InterstitialAd.loadAd(adPlacementId);

        ReportManager.getInstance().reportRequestAd(adPlacementId,interUnionId);

    }

    @Override
    public void showAd(@NonNull Context context) {
        AdLog.getSingleton().LogD("[AdmobAdapter] showAd, adPlacementId = " + adPlacementId);
        AdsUtil.reportEventWithAdapter(adPlacementId,202,2,AdmobAdapter.ADAPTER_PLAT);

        // Registered again right before showing, so this loader's listener is the one attached to
        // the placement id when display events arrive.
        InterstitialAd.setAdListener(adPlacementId, interstitialAdListener);

        // ReportManager is told about the show before InterstitialAd.showAd is called.
        ReportManager.getInstance().postShowTimeOut(adPlacementId,interUnionId);

        InterstitialAd.showAd(adPlacementId);
    }

    private class ZDravivanInterstitialAdListener extends InterstitialAdListener {

        /**
         * Null until onAdLoadSuccess; each forward below checks it.
         */
        public MediationInterstitialAdCallback currentCallback;

        @Override
        public void onAdDisplayed(String placementId) {
            AdsUtil.reportEventWithAdapter(placementId,207,2,AdmobAdapter.ADAPTER_PLAT);

            // Opened is forwarded before the impression.
            if (currentCallback != null) {
                currentCallback.onAdOpened();
                currentCallback.reportAdImpression();
                ReportManager.getInstance().reportShowAd(adPlacementId,"",interUnionId);
            }

        }

        @Override
        public void onAdDisplayFailed(String placementId, Error error) {
            String errorMsg = "";
            if (error != null){
                errorMsg = error.getMessage();
            }
            AdsUtil.reportErrorEventWithAdapter(placementId,208,2,AdmobAdapter.ADAPTER_PLAT,errorMsg);
            // Once the callback exists, every display failure is forwarded to onAdFailedToShow,
            // but only the first reaches ReportManager; without a callback the failure goes only
            // to AdsUtil.
            if (currentCallback != null) {
                currentCallback.onAdFailedToShow(AdmobUtils.createAdError(error));
                if(isReportShowError){
                    return;
                }
                isReportShowError = true;
                ReportManager.getInstance().reportShowAdAdError(adPlacementId,error != null ? error.getCode() : 0,errorMsg,interUnionId);
            }
        }

        @Override
        public void onAdClicked(String placementId) {
            AdsUtil.reportEventWithAdapter(placementId,209,2,AdmobAdapter.ADAPTER_PLAT);

            if (currentCallback != null) {
                currentCallback.reportAdClicked();
                ReportManager.getInstance().reportClickAd(adPlacementId,"",interUnionId);
            }
        }

        @Override
        public void onAdClosed(String placementId) {
            // The close is reported to ReportManager before the mediation callback is told.
            if (currentCallback != null) {

                ReportManager.getInstance().reportCloseAd(adPlacementId,interUnionId);
                currentCallback.onAdClosed();
            }
        }
    }
}
