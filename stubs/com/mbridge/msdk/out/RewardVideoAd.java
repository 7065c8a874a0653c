// Stand-in for the Mintegral SDK's rewarded video handlers' common part: hands each step to the
// RewardVideoListener.
package com.mbridge.msdk.out;

import android.content.Context;

public abstract class RewardVideoAd extends FullScreenAd {
    private RewardVideoListener listener;

    protected RewardVideoAd(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            // Both fire together here; the real handler sends onLoadSuccess first and
            // onVideoLoadSuccess only once the video has downloaded.
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        }
    }

    @Override
    protected void onLoadFailed(String message) {
        if (listener != null) {
            listener.onVideoLoadFail(ids, message);
        }
    }

    @Override
    protected void onShown() {
        if (listener != null) {
            listener.onAdShow(ids);
        }
    }

    @Override
    protected void onShowFailed(String message) {
        if (listener != null) {
            listener.onShowFail(ids, message);
        }
    }

    @Override
    protected void onCompleted() {
        if (listener != null) {
            listener.onVideoComplete(ids);
        }
    }

    @Override
    protected void onClosed(RewardInfo info) {
        if (listener != null) {
            listener.onAdClose(ids, info);
        }
    }
}
