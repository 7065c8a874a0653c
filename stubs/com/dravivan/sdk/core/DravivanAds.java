/*
 * Stand-in for the Dravivan ad SDK's entry point (com.dravivan.sdk.core.DravivanAds), which can't
 * be had here. Init answers on the main thread (an error without an app key or a live activity).
 * What the Dravivan servers would decide is set by a run: no fill for a placement. A bidding
 * token names the placement and the time it was asked for; keeps the GDPR consent it is given.
 */
package com.dravivan.sdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dravivan.sdk.InitConfiguration;
import com.dravivan.sdk.utils.error.InternalError;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DravivanAds {

    private static volatile boolean init;
    private static Boolean gdprConsent;
    private static InitConfiguration configuration;
    private static final Set<String> noFill = new HashSet<>();

    public static void init(Activity activity, InitConfiguration config, final InitCallback callback) {
        configuration = config;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config == null || TextUtils.isEmpty(config.getAppKey())) {
                callback.onError(new InternalError(101, "app key is empty"));
            } else if (activity == null || activity.isFinishing()) {
                callback.onError(new InternalError(102, "activity is not available"));
            } else {
                init = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInit() {
        return init;
    }

    public static void setGDPRConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static Map<String, Object> getLocalExtra() {
        return configuration == null ? null : configuration.getLocalExtra();
    }

    public static String getSDKVersion() {
        return "1.0.0";
    }

    public static String getBiddingToken(String placementId, long timestamp) {
        return placementId + ":" + timestamp;
    }

    /** A run's setting: the placement answers no fill. */
    public static synchronized void setNoFill(String placementId, boolean value) {
        if (value) {
            noFill.add(placementId);
        } else {
            noFill.remove(placementId);
        }
    }

    public static synchronized boolean isNoFill(String placementId) {
        return noFill.contains(placementId);
    }
}
