// Stand-in for the Fyber (Digital Turbine) Marketplace SDK entry point: initialize answers on the
// main thread; keeps the GDPR consent and the COPPA flag it is given.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class InneractiveAdManager {

    static final Set<String> noFill = new CopyOnWriteArraySet<>();
    private static String appId;
    private static Boolean gdprConsent;
    private static boolean coppa;

    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        InneractiveAdManager.appId = appId;
        // Always reports SUCCESSFULLY without contacting any server; the Fyber SDK can report a
        // failed status.
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY));
    }

    static boolean wasInitialized() {
        return appId != null;
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static void currentAudienceAppliesToCoppa() {
        coppa = true;
    }

    /** A run's switch: requests for this spot id answer NO_FILL while it is set. */
    public static void setNoFill(String spotId, boolean on) {
        if (on) {
            noFill.add(spotId);
        } else {
            noFill.remove(spotId);
        }
    }
}
