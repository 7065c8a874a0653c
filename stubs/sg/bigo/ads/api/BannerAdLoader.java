// Stand-in for the Bigo Ads SDK's banner loader: a load answers on the main thread, loaded (with a
// bid at the price a run sets for the slot, 1.0 by default) unless the SDK is not initialised or a
// run set no fill for the slot.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import sg.bigo.ads.BigoAdSdk;

public class BannerAdLoader {

    private static final Map<String, Double> prices = new ConcurrentHashMap<>();
    private static final Set<String> noFill = new CopyOnWriteArraySet<>();
    private final AdLoadListener<BannerAd> listener;

    private BannerAdLoader(AdLoadListener<BannerAd> listener) {
        this.listener = listener;
    }

    /** A run's bid price (per thousand impressions) for a slot. */
    public static void setPrice(String slotId, double price) {
        prices.put(slotId, price);
    }

    /** A run's switch: loads of this slot answer no fill while it is set. */
    public static void setNoFill(String slotId, boolean on) {
        if (on) {
            noFill.add(slotId);
        } else {
            noFill.remove(slotId);
        }
    }

    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (!BigoAdSdk.isInitialized()) {
                listener.onError(new AdError(1000, "SDK not initialised"));
            } else if (noFill.contains(request.slotId)) {
                listener.onError(new AdError(1001, "no fill"));
            } else {
                Double price = prices.get(request.slotId);
                listener.onAdLoaded(new BannerAd(request, new AdBid(price == null ? 1.0 : price)));
            }
        });
    }

    public static class Builder {
        private AdLoadListener<BannerAd> listener;

        public Builder withAdLoadListener(AdLoadListener<BannerAd> listener) {
            this.listener = listener;
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(listener);
        }
    }
}
