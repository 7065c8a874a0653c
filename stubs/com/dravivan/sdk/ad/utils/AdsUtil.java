/*
 * Stand-in for the Dravivan ad SDK's mediation event reports (com.dravivan.sdk.ad.utils.AdsUtil):
 * keeps each event an adapter reports (code, ad kind, mediation, message) in order.
 */
package com.dravivan.sdk.ad.utils;

import java.util.ArrayList;
import java.util.List;

public class AdsUtil {

    private static final List<String> events = new ArrayList<>();

    public static synchronized void reportEventWithAdapter(String placementId, int code, int adType, String mediation) {
        events.add(code + " " + adType + " " + mediation + " " + placementId);
    }

    public static synchronized void reportErrorEventWithAdapter(String placementId, int code, int adType, String mediation, String msg) {
        events.add(code + " " + adType + " " + mediation + " " + placementId + " " + msg);
    }

    public static synchronized void reportInitEventWithAdapter(int code, String mediation, String appKey, String msg) {
        events.add(code + " " + mediation + " " + appKey + " " + msg);
    }

    /** The events reported so far, oldest first. */
    public static synchronized List<String> events() {
        return new ArrayList<>(events);
    }
}
