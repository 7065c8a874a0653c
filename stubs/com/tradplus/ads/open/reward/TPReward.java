/*
 * Stand-in for the TradPlus SDK's rewarded video (com.tradplus.ads.open.reward.TPReward); loading
 * and showing as FullscreenAd describes. Events go to the listener set last.
 */
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.FullscreenAd;

public class TPReward {

    private RewardAdListener listener;
    private final FullscreenAd ad;

    public TPReward(Context context, String unitId) {
        ad = new FullscreenAd(context, unitId, true, new FullscreenAd.Events() {
            public void loaded(TPAdInfo info) { if (listener != null) listener.onAdLoaded(info); }
            public void failed(TPAdError error) { if (listener != null) listener.onAdFailed(error); }
            public void impression(TPAdInfo info) { if (listener != null) listener.onAdImpression(info); }
            public void videoStart(TPAdInfo info) { if (listener != null) listener.onAdVideoStart(info); }
            public void videoEnd(TPAdInfo info) { if (listener != null) listener.onAdVideoEnd(info); }
            public void videoError(TPAdInfo info, TPAdError error) { if (listener != null) listener.onAdVideoError(info, error); }
            public void reward(TPAdInfo info) { if (listener != null) listener.onAdReward(info); }
            public void clicked(TPAdInfo info) { if (listener != null) listener.onAdClicked(info); }
            public void closed(TPAdInfo info) { if (listener != null) listener.onAdClosed(info); }
        });
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad.load();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    /**
     * Both arguments are ignored in this stub, while the TradPlus SDK shows the ad over the given
     * activity.
     */
    public void showAd(Activity activity, String sceneId) {
        ad.show();
    }

    public void onDestroy() {
        ad.destroy();
    }
}
