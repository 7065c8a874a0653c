// Stand-in for Amazon Publisher Services (APS): its registration, which starts the SDK for an app
// key. The bids it answers are set by a run: setBid(slotId, pricePoint) makes that slot's bid
// requests succeed with that price point; a slot without one gets no bid.
package com.amazon.device.ads;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdRegistration {

    private static AdRegistration instance;
    private static final Map<String, String> pricePoints = new ConcurrentHashMap<>();

    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Only the first call's app key is kept and the context is ignored; APS instead starts its SDK
     * here.
     */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) {
            instance = new AdRegistration(appKey);
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null && instance.appKey != null && !instance.appKey.isEmpty();
    }

    public static void setBid(String slotId, String pricePoint) {
        if (pricePoint == null) {
            pricePoints.remove(slotId);
        } else {
            pricePoints.put(slotId, pricePoint);
        }
    }

    static String getBid(String slotId) {
        return slotId == null ? null : pricePoints.get(slotId);
    }
}
