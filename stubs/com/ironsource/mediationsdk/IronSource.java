// Stand-in for the ironSource / Unity LevelPlay mediation SDK: init answers complete on the main
// thread; every load (LevelPlay interstitial and banner by ad unit id, the legacy rewarded video
// under AD_UNIT.REWARDED_VIDEO) answers on the main thread, filled by the network and revenue a run
// sets with setFill ("ironsource", 0 by default) unless it set no fill; a load can be held back by
// setLoadDelay. A shown ad hands its impression data to the impression data listeners.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class IronSource {

    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static final Map<String, String> networks = new ConcurrentHashMap<>();
    private static final Map<String, Double> revenues = new ConcurrentHashMap<>();
    private static final Map<String, Long> delays = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> noFill = new ConcurrentHashMap<>();
    private static final List<ImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();
    static final Map<String, String> metaData = new ConcurrentHashMap<>();
    static Boolean consent;
    private static String appKey;

    private static LevelPlayRewardedVideoManualListener rewardedListener;
    private static AdInfo rewardedAd;

    public static void init(Context context, String appKey, InitializationListener listener) {
        IronSource.appKey = appKey;
        new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
    }

    /**
     * Consent and metadata are only stored in this stub and change no load or show, while the real
     * SDK passes them on to the ad networks.
     */
    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener) {
        rewardedListener = listener;
    }

    public static void loadRewardedVideo() {
        final String unit = AD_UNIT.REWARDED_VIDEO.name();
        answerLoad(unit, () -> {
            if (rewardedListener == null) {
                return;
            }
            if (hasFill(unit)) {
                rewardedAd = new AdInfo(unit, network(unit), revenue(unit));
                rewardedListener.onAdReady(rewardedAd);
            } else {
                rewardedListener.onAdLoadFailed(new IronSourceError(IronSourceError.ERROR_NO_FILL, "No fill"));
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAd != null;
    }

    public static void showRewardedVideo() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdInfo ad = rewardedAd;
            rewardedAd = null;
            if (rewardedListener == null) {
                return;
            }
            if (ad == null) {
                rewardedListener.onAdShowFailed(new IronSourceError(IronSourceError.ERROR_NOT_READY, "No ad to show"), null);
                return;
            }
            // The whole show runs in one posted task, with the reward always before close; the
            // real SDK does not promise that order, and onAdClicked is never called here.
            rewardedListener.onAdOpened(ad);
            reportImpression(null, ad.getAdUnit(), ad.getAdNetwork(), ad.getRevenue());
            rewardedListener.onAdRewarded(new Placement("DefaultRewardedVideo", "coins", 1), ad);
            rewardedListener.onAdClosed(ad);
        });
    }

    /** A run sets the network that fills this ad unit and the revenue (USD) it reports. */
    public static void setFill(String adUnitId, String adNetwork, double revenue) {
        networks.put(adUnitId, adNetwork);
        revenues.put(adUnitId, revenue);
    }

    /** A run's switch: loads of this ad unit answer "no fill" while it is set. */
    public static void setNoFill(String adUnitId, boolean on) {
        noFill.put(adUnitId, on);
    }

    /** A run holds back the answer to loads of this ad unit by this many milliseconds. */
    public static void setLoadDelay(String adUnitId, long millis) {
        delays.put(adUnitId, millis);
    }

    /** Stand-in plumbing: answers a load of the unit on the main thread after its delay. */
    public static void answerLoad(String adUnitId, Runnable answer) {
        Long delay = delays.get(adUnitId);
        new Handler(Looper.getMainLooper()).postDelayed(answer, delay == null ? 0 : delay);
    }

    /** Stand-in plumbing: the SDK is initialized and the unit fills. */
    public static boolean hasFill(String adUnitId) {
        return appKey != null && !Boolean.TRUE.equals(noFill.get(adUnitId));
    }

    public static String network(String adUnitId) {
        String network = networks.get(adUnitId);
        return network == null ? "ironsource" : network;
    }

    public static double revenue(String adUnitId) {
        Double revenue = revenues.get(adUnitId);
        return revenue == null ? 0 : revenue;
    }

    /** Stand-in plumbing: a shown ad's impression goes to every impression data listener. */
    public static void reportImpression(String mediationAdUnitId, String adUnit, String adNetwork, double revenue) {
        ImpressionData data = new ImpressionData(mediationAdUnitId, adUnit, adNetwork, revenue);
        for (ImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(data);
        }
    }
}
