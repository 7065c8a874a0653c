// Stand-in for the Mintegral SDK's interstitial video handler (waterfall): hands each step of
// FullScreenAd to the InterstitialVideoListener; close reports the watched-to-end reward info first.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.FullScreenAd;
import com.mbridge.msdk.out.RewardInfo;

public class MBInterstitialVideoHandler extends FullScreenAd {
    /**
     * Only the overrides below call this listener, so onVideoAdClicked and onEndcardShow never
     * fire in this stub, unlike the real SDK on a click or end card.
     */
    private InterstitialVideoListener listener;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        loadAd(false, null);
    }

    public boolean isReady() {
        return ready();
    }

    public void show() {
        showAd();
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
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
            listener.onAdCloseWithIVReward(ids, info);
            listener.onAdClose(ids, info);
        }
    }
}
