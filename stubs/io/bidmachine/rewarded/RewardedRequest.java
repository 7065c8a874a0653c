// Stand-in for the BidMachine SDK's rewarded auction request: request() answers on the main thread
// with the placement's price (and a creative id), or fails (not initialised, no fill); keeps whether
// the mediation told it won or lost.
package io.bidmachine.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.bidmachine.BidMachine;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public class RewardedRequest {

    public interface AdRequestListener {
        void onRequestSuccess(RewardedRequest request, AuctionResult result);

        void onRequestFailed(RewardedRequest request, BMError error);

        void onRequestExpired(RewardedRequest request);
    }

    private final String placementId;
    private final AdRequestListener listener;
    private AuctionResult result;
    private Boolean won;
    private boolean destroyed;

    private RewardedRequest(Builder builder) {
        placementId = builder.placementId;
        listener = builder.listener;
    }

    /**
     * Answers on the main thread from the program's own BidMachine stub (whether it is
     * initialised, and the placement's fill and price), not from the SDK's network auction; once
     * the request is destroyed it never calls back.
     */
    public void request(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (!BidMachine.isInitialized()) {
                listener.onRequestFailed(this, new BMError(BMError.NOT_INITIALIZED, "not initialised"));
            } else if (!BidMachine.hasFill(placementId)) {
                listener.onRequestFailed(this, new BMError(BMError.NO_FILL, "no fill"));
            } else {
                result = new AuctionResult(BidMachine.priceOf(placementId), "bm-" + placementId);
                listener.onRequestSuccess(this, result);
            }
        });
    }

    AuctionResult getResult() {
        return destroyed ? null : result;
    }

    /**
     * This stub only records the outcome in won, while the SDK reports the win or loss to its
     * auction server.
     */
    public void notifyMediationWin() {
        won = true;
    }

    public void notifyMediationLoss() {
        won = false;
    }

    public void destroy() {
        destroyed = true;
    }

    public static class Builder {
        private String placementId;
        private AdRequestListener listener;

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setListener(AdRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedRequest build() {
            return new RewardedRequest(this);
        }
    }
}
