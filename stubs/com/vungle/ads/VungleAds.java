// Stand-in for the Vungle (Liftoff Monetize) SDK entry point: init answers success on the main
// thread; a placement a run marks with setNoFill answers every load with "no fill". The bidding
// token is made once per process.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class VungleAds {

    private static final Set<String> noFill = new CopyOnWriteArraySet<>();
    private static String appId;
    private static String biddingToken;

    public static void init(Context context, String appId, InitializationListener listener) {
        VungleAds.appId = appId;
        // Success is posted for any app id, even null; the Vungle SDK reports a failed init
        // through the listener's onError instead.
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    public static synchronized String getBiddingToken(Context context) {
        if (biddingToken == null) {
            biddingToken = UUID.randomUUID().toString();
        }
        return biddingToken;
    }

    /** A run's switch: loads of this placement answer "no fill" while it is set. */
    public static void setNoFill(String placementId, boolean on) {
        if (on) {
            noFill.add(placementId);
        } else {
            noFill.remove(placementId);
        }
    }

    static boolean hasFill(String placementId) {
        return appId != null && !noFill.contains(placementId);
    }
}
