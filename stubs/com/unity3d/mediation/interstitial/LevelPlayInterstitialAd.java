// Stand-in for Unity LevelPlay's interstitial: loads answer as com.ironsource.mediationsdk.IronSource
// says for the ad unit; show reports displayed, the impression, then closed.
package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayInterstitialAd {
    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;
    private LevelPlayAdInfo readyAd;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        IronSource.answerLoad(adUnitId, () -> {
            if (IronSource.hasFill(adUnitId)) {
                readyAd = new LevelPlayAdInfo(adUnitId, "INTERSTITIAL", IronSource.network(adUnitId), IronSource.revenue(adUnitId));
                if (listener != null) {
                    listener.onAdLoaded(readyAd);
                }
            } else if (listener != null) {
                listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, 509, "No fill"));
            }
        });
    }

    public boolean isAdReady() {
        return readyAd != null;
    }

    /**
     * The activity is unused and nothing is drawn: displayed, the impression and closed follow at
     * once in one posted task, whereas LevelPlay presents the ad over the activity and reports
     * closed when the user dismisses it.
     */
    public void showAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            LevelPlayAdInfo ad = readyAd;
            readyAd = null;
            if (listener == null) {
                return;
            }
            if (ad == null) {
                listener.onAdDisplayFailed(new LevelPlayAdError(adUnitId, 510, "No ad to show"), null);
                return;
            }
            listener.onAdDisplayed(ad);
            IronSource.reportImpression(adUnitId, ad.getAdFormat(), ad.getAdNetwork(), ad.getRevenue());
            listener.onAdClosed(ad);
        });
    }
}
