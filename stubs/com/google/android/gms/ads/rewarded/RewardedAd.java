/*
 * Stand-in for Google Mobile Ads' rewarded ad (com.google.android.gms.ads.rewarded.RewardedAd): a
 * load answers loaded on the main thread, filled by the AdMob network itself, and keeps its
 * request; a show opens the ad, pays its value (per unit, setValueMicros), rewards, then dismisses.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RewardedAd {
    /** AdValue's precision type for a publisher-provided price. */
    private static final int PRECISE = 3;

    private static final Map<String, Long> values = new ConcurrentHashMap<>();
    private static volatile AdRequest lastRequest;

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo(AdMobAdapter.class.getName(), UUID.randomUUID().toString());
    private final RewardItem rewardItem = new RewardItem("Reward", 1);
    private OnPaidEventListener paidListener;
    private FullScreenContentCallback contentCallback;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        lastRequest = request;
        // Always answers loaded and never calls onAdFailedToLoad, where the SDK can fail, for
        // example with no fill.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedAd(adUnitId)));
    }

    /** A run's value for a unit's ads, in micros; 1,000,000 (a revenue of 1) while none is set. */
    public static void setValueMicros(String adUnitId, long micros) {
        values.put(adUnitId, micros);
    }

    /** The request of the latest load. */
    public static AdRequest lastRequest() {
        return lastRequest;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public RewardItem getRewardItem() {
        return rewardItem;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // Ignores the activity and draws nothing: all events fire in one posted step, and again on
        // every call, where the SDK shows a full-screen ad only once and rewards after watching.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (contentCallback != null) {
                contentCallback.onAdShowedFullScreenContent();
                contentCallback.onAdImpression();
            }
            if (paidListener != null) {
                Long micros = values.get(adUnitId);
                paidListener.onPaidEvent(new AdValue(PRECISE, micros == null ? 1000000L : micros));
            }
            rewardListener.onUserEarnedReward(rewardItem);
            if (contentCallback != null) {
                contentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
