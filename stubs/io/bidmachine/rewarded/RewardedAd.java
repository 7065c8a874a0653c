// Stand-in for the BidMachine SDK's rewarded ad: a load of a request that won its auction answers
// loaded on the main thread (else failed); show of a loaded ad reports the impression, the reward
// and closed (finished); show of any other reports a show failure.
package io.bidmachine.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.bidmachine.utils.BMError;

public class RewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedAd(Context context) {
    }

    public void setListener(RewardedListener listener) {
        this.listener = listener;
    }

    public void load(RewardedRequest request) {
        main.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (request.getResult() == null) {
                listener.onAdLoadFailed(this, new BMError(BMError.NO_FILL, "request has no auction result"));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean canShow() {
        return loaded && !destroyed;
    }

    public void show() {
        if (!canShow()) {
            main.post(() -> listener.onAdShowFailed(this, new BMError(BMError.NO_FILL, "nothing to show")));
            return;
        }
        loaded = false;
        main.post(() -> {
            listener.onAdImpression(this);
            listener.onAdRewarded(this);
        });
        main.postDelayed(() -> listener.onAdClosed(this, true), 200);
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
