/*
 * Loads and shows a zDravivan rewarded video inside AdMob's rewarded mediation flow, passing
 * events in both directions. loadAd reads the placement id from the server parameters, installs a
 * listener on the placement-keyed RewardedVideoAd and starts a load. A load success hands this
 * object to AdMob, and the callback AdMob returns is stored in that listener. showAd re-installs
 * the same listener and starts playback, after which playback events go to the stored callback and
 * to ReportManager. loadAd must run before showAd, since it sets both the placement id and the
 * listener.
 */
package com.dravivan.sdk.mediation.admob;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.dravivan.sdk.ad.utils.AdsUtil;
import com.dravivan.sdk.ad.utils.error.Error;
import com.dravivan.sdk.ad.video.RewardedVideoAd;
import com.dravivan.sdk.ad.video.RewardedVideoListener;
import com.dravivan.sdk.utils.log.AdLog;

import java.util.HashMap;
import java.util.Map;

import ads.maxreport.ReportManager;

/**
 * Bridges an AdMob rewarded slot to the zDravivan RewardedVideoAd, which is keyed by placement id.
 * Load results go to the AdMob load callback; playback events go to the callback AdMob returns
 * from onSuccess.
 */
public class RewardedAdLoader implements MediationRewardedAd {

    private final MediationRewardedAdConfiguration mediationRewardedAdConfiguration;
    private final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
            mediationAdLoadCallback;

    /**
     * Created in loadAd and reused by showAd; once a load succeeds it also holds the AdMob
     * playback callback.
     */
    private ZDravivanRewardedVideoListener videoListener;
    private String adPlacementId;
    private String videoUnionId;

    /**
     * Limits ReportManager to one show-failure report per loader; only the constructor sets it
     * back to false.
     */
    private boolean isReportShowError;

    public RewardedAdLoader(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback, String videoUnionId1) {
        this.mediationRewardedAdConfiguration = mediationRewardedAdConfiguration;
        this.mediationAdLoadCallback = callback;
        videoUnionId = videoUnionId1;
        isReportShowError = false;
    }
    public void loadAd()
    {
        // The parameter is expected as two comma-separated parts, with the placement id second;
        // for example "app1,place9" gives "place9". With any other part count adPlacementId is not
        // assigned here and keeps its prior value.
        String params = mediationRewardedAdConfiguration.getServerParameters().getString("parameter", "");
        String[] serverParams = params.split(",");
        if (serverParams.length == 2) {
            adPlacementId = serverParams[1]; //loadReward placementId
        }
        AdsUtil.reportEventWithAdapter(adPlacementId, 201, 3, "admob");
        AdLog.getSingleton().LogD("[AdmobAdapter] loadReward, adPlacementId = " + adPlacementId);
        videoListener = new ZDravivanRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String placementId) {
                AdsUtil.reportEventWithAdapter(placementId, 205, 3, "admob");
                AdLog.getSingleton().LogD("[AdmobAdapter] onAdLoadSuccess, placementId = " + placementId);
                if (mediationAdLoadCallback != null) {
                    // Assigns the listener's own rewardedAdCallback field, which every playback
                    // handler checks before forwarding; until this runs those events do not reach
                    // AdMob.
                    rewardedAdCallback = mediationAdLoadCallback.onSuccess(RewardedAdLoader.this);
                    ReportManager.getInstance().reportRequestAdScucess(adPlacementId, videoUnionId);
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String placementId, Error error) {
                AdsUtil.reportErrorEventWithAdapter(placementId, 206, 3, "admob", error != null ? error.getMessage() : "");
                AdLog.getSingleton().LogD("[AdmobAdapter] onAdLoadFailed, placementId = " + placementId + " error = " + error);
                if (mediationAdLoadCallback != null) {
                    mediationAdLoadCallback.onFailure(AdmobUtils.createAdError(error));
                    ReportManager.getInstance().reportRequestAdError(adPlacementId, error != null ? error.getCode() : 0, error != null ? error.getMessage() : "", videoUnionId);
                }
            }
        };

        // The listener is registered before loadAd so a result delivered for this placement
        // reaches it.
        RewardedVideoAd.setAdListener(adPlacementId, videoListener);

        Map<String, Object> localParams = new HashMap<>();
        localParams.put("mediation", "admob");
        // Marks requests for this placement as coming through the admob mediation path.
        RewardedVideoAd.setLocalExtra(adPlacementId, localParams);

        RewardedVideoAd.loadAd(adPlacementId);

        // Only the request is reported here; the matching success and error reports are sent from
        // the listener.
        ReportManager.getInstance().reportRequestAd(adPlacementId, videoUnionId);
    }


    /* used to show the ad. */
    @Override
    public void showAd(@NonNull Context context) {
        AdLog.getSingleton().LogD("[AdmobAdapter] showAd, adPlacementId = " + adPlacementId);
        AdsUtil.reportEventWithAdapter(adPlacementId, 202, 3, "admob");
        // Listeners are keyed by placement id, so setting it again makes this loader's listener
        // the one that receives show events for adPlacementId.
        RewardedVideoAd.setAdListener(adPlacementId, videoListener);
        // The show timeout is posted before showAd is called, so it is already running when
        // playback starts.
        ReportManager.getInstance().postShowTimeOut(adPlacementId, videoUnionId);
        RewardedVideoAd.showAd(adPlacementId);
    }

    /**
     * Forwards zDravivan playback events to AdMob's rewarded callback. While that callback is
     * null, each handler skips AdMob and ReportManager, although the click, show and show-failure
     * handlers still report to AdsUtil.
     */
    private class ZDravivanRewardedVideoListener extends RewardedVideoListener {
        public MediationRewardedAdCallback rewardedAdCallback;

        @Override
        public void onRewardedVideoAdClicked(String placementId) {
            AdsUtil.reportEventWithAdapter(placementId, 209, 3, "admob");
            if (rewardedAdCallback != null) {
                rewardedAdCallback.reportAdClicked();
                ReportManager.getInstance().reportClickAd(adPlacementId, "", videoUnionId);
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String placementId) {
            if (rewardedAdCallback != null) {
                rewardedAdCallback.onAdClosed();
                ReportManager.getInstance().reportCloseAd(adPlacementId, videoUnionId);
            }
        }

        @Override
        public void onRewardedVideoAdCompleted(String placementId) {
            if (rewardedAdCallback != null) {
                rewardedAdCallback.onVideoComplete();
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String placementId) {
            if (rewardedAdCallback != null) {
                rewardedAdCallback.onUserEarnedReward();
                // The completion report to ReportManager is tied to the reward event, not to
                // onRewardedVideoAdCompleted.
                ReportManager.getInstance().reportVideoCompleted(adPlacementId, videoUnionId);
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(String placementId, Error error) {
            AdsUtil.reportErrorEventWithAdapter(placementId, 208, 3, "admob", error != null ? error.getMessage() : "");
            if (rewardedAdCallback != null) {
                rewardedAdCallback.onAdFailedToShow(AdmobUtils.createAdError(error));
                // AdMob hears about every show failure, but the flag keeps ReportManager to the
                // first one.
                if (isReportShowError) return;
                isReportShowError = true;
                ReportManager.getInstance().reportShowAdAdError(adPlacementId, error != null ? error.getCode() : 0, error != null ? error.getMessage() : "", videoUnionId);
            }
        }

        @Override
        public void onRewardedVideoAdShowed(String placementId) {
            AdsUtil.reportEventWithAdapter(placementId, 207, 3, "admob");
            if (rewardedAdCallback != null) {
                rewardedAdCallback.onAdOpened();
                // Opening and the impression are both reported to AdMob the moment the ad shows.
                rewardedAdCallback.reportAdImpression();
                ReportManager.getInstance().reportShowAd(adPlacementId, "", videoUnionId);
            }
        }

        @Override
        public void onRewardedVideoAdStarted(String placementId) {
            if (rewardedAdCallback != null) {
                rewardedAdCallback.onVideoStart();
            }
        }

    }
}
