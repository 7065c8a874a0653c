// Stand-in for the BidMachine SDK entry point: initialize answers on the main thread; keeps the
// GDPR subject, consent and COPPA flags it is given; a run sets each placement's auction price
// (setPrice) or no fill (setNoFill).
package io.bidmachine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class BidMachine {

    private static final Map<String, Double> prices = new ConcurrentHashMap<>();
    private static final Set<String> noFill = new CopyOnWriteArraySet<>();
    private static String sourceId;
    private static boolean subjectToGdpr;
    private static boolean consent;
    private static boolean coppa;

    public static void initialize(Context context, String sourceId, InitializationCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            BidMachine.sourceId = sourceId;
            callback.onInitialized();
        });
    }

    public static boolean isInitialized() {
        return sourceId != null;
    }

    public static void setSubjectToGDPR(boolean subject) {
        subjectToGdpr = subject;
    }

    public static void setConsentConfig(boolean hasConsent, String consentString) {
        // The consent string is ignored in this stub, while BidMachine's own setConsentConfig
        // keeps it alongside the flag.
        consent = hasConsent;
    }

    public static void setCoppa(boolean on) {
        coppa = on;
    }

    /** A run's auction price (per thousand impressions) for a placement; 1.0 while none is set. */
    public static void setPrice(String placementId, double price) {
        prices.put(placementId, price);
    }

    /** A run's switch: auctions for this placement fail with no fill while it is set. */
    public static void setNoFill(String placementId, boolean on) {
        if (on) {
            noFill.add(placementId);
        } else {
            noFill.remove(placementId);
        }
    }

    public static double priceOf(String placementId) {
        Double price = prices.get(placementId);
        return price == null ? 1.0 : price;
    }

    public static boolean hasFill(String placementId) {
        return !noFill.contains(placementId);
    }
}
