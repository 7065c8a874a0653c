// Stand-in for what the Mintegral SDK's new-interstitial handlers share: hands each step of
// FullScreenAd to the NewInterstitialListener; close reports the reward info first.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.FullScreenAd;
import com.mbridge.msdk.out.RewardInfo;

public abstract class NewInterstitialAd extends FullScreenAd {
    /**
     * Only the overrides below call it, so onAdClicked and onEndcardShow never fire in this stub,
     * unlike the real SDK.
     */
    private NewInterstitialListener listener;

    protected NewInterstitialAd(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        }
    }

    @Override
    protected void onLoadFailed(String message) {
        if (listener != null) {
            listener.onResourceLoadFail(ids, message);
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
            listener.onAdCloseWithNIReward(ids, info);
            listener.onAdClose(ids, info);
        }
    }
}
