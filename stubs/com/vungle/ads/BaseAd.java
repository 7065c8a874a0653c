// Stand-in for the Vungle SDK's ad base: a load answers on the main thread, loaded unless the run
// set no fill for the placement; a loaded ad plays once.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAd {
    private static int served;

    final Context context;
    final String placementId;
    BaseAdListener adListener;
    private boolean loaded;
    private boolean played;
    private String creativeId;

    protected BaseAd(Context context, String placementId, AdConfig adConfig) {
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * adMarkup is ignored here, while the Vungle SDK loads the bid response it carries when it is
     * not null.
     */
    public void load(String adMarkup) {
        post(() -> {
            if (!VungleAds.hasFill(placementId)) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(this, new VungleError(VungleError.NO_SERVE, "No fill for " + placementId));
                }
                return;
            }
            loaded = true;
            creativeId = placementId + "-" + (++served);
            if (adListener != null) {
                adListener.onAdLoaded(this);
            }
        });
    }

    public boolean canPlayAd() {
        return loaded && !played;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /** Shows the ad: start and impression, then (rewarded) the reward, then the end. */
    public void play(Context context) {
        post(() -> {
            if (adListener == null) {
                return;
            }
            if (!canPlayAd()) {
                adListener.onAdFailedToPlay(this, new VungleError(VungleError.AD_NOT_LOADED, "Ad not loaded"));
                return;
            }
            played = true;
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
            if (adListener instanceof RewardedAdListener) {
                ((RewardedAdListener) adListener).onAdRewarded(this);
            }
            adListener.onAdEnd(this);
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
