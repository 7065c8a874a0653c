// Stand-in for the Unity Ads SDK: initialize answers complete on the main thread; a load answers
// loaded unless a run set no fill for the placement (setNoFill); show of a loaded placement
// reports start, then completion (completed view) on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UnityAds {

    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static final Set<String> noFill = new CopyOnWriteArraySet<>();
    private static final Set<String> loaded = new CopyOnWriteArraySet<>();
    private static String gameId;

    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        UnityAds.gameId = gameId;
        post(listener::onInitializationComplete);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        post(() -> {
            if (hasFill(placementId)) {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            } else {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for " + placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        // The activity is unused and nothing is displayed: a loaded placement always ends
        // COMPLETED, never SKIPPED, and no click is reported, whereas Unity Ads plays the ad full
        // screen and reports what the user did.
        post(() -> {
            if (!loaded.remove(placementId)) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }

    /** A run's switch: loads of this placement answer "no fill" while it is set. */
    public static void setNoFill(String placementId, boolean on) {
        if (on) {
            noFill.add(placementId);
        } else {
            noFill.remove(placementId);
        }
    }

    /** Stand-in plumbing for the banner view: the SDK is initialized and the placement fills. */
    public static boolean hasFill(String placementId) {
        return gameId != null && !noFill.contains(placementId);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
