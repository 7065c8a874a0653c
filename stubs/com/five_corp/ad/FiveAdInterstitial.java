// Stand-in for the Five SDK's interstitial: loadAdAsync answers on the main thread, loaded unless
// the SDK is not initialised or a run set no fill for the slot; showAd of a loaded ad reports the
// impression, then the full-screen close; otherwise a view error.
package com.five_corp.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FiveAdInterstitial implements FiveAdInterface {

    private static final Set<String> noFill = new CopyOnWriteArraySet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String slotId;
    private FiveAdLoadListener loadListener;
    private FiveAdInterstitialEventListener eventListener;
    private boolean loaded;

    public FiveAdInterstitial(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    /** A run's switch: loads of this slot answer NO_AD while it is set. */
    public static void setNoFill(String slotId, boolean on) {
        if (on) {
            noFill.add(slotId);
        } else {
            noFill.remove(slotId);
        }
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void setEventListener(FiveAdInterstitialEventListener listener) {
        eventListener = listener;
    }

    public void loadAdAsync() {
        main.post(() -> {
            if (!FiveAd.isInitialized()) {
                loadListener.onFiveAdLoadError(this, FiveAdErrorCode.INVALID_STATE);
            } else if (noFill.contains(slotId)) {
                loadListener.onFiveAdLoadError(this, FiveAdErrorCode.NO_AD);
            } else {
                loaded = true;
                loadListener.onFiveAdLoad(this);
            }
        });
    }

    public void showAd() {
        boolean canShow = loaded;
        loaded = false;
        main.post(() -> {
            if (eventListener == null) {
                return;
            }
            if (!canShow) {
                eventListener.onViewError(this, FiveAdErrorCode.INVALID_STATE);
                return;
            }
            eventListener.onImpression(this);
        });
        if (canShow) {
            // The close comes 200 ms later with nothing drawn and no user action, unlike the Five
            // SDK, where the full-screen ad stays until the user closes it.
            main.postDelayed(() -> {
                if (eventListener != null) {
                    eventListener.onFullScreenClose(this);
                }
            }, 200);
        }
    }
}
