/*
 * Stand-in for the TradPlus SDK's loaded native ad (com.tradplus.ads.mgr.nativead.TPCustomNativeAd):
 * showing it renders the app's layout with the ad's assets into the given container; the
 * impression is reported once the container is on screen (attached to a window), a tap on a
 * clickable view as a click.
 */
package com.tradplus.ads.mgr.nativead;

import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNativeAdRender;

public class TPCustomNativeAd {
    private final TPAdInfo info;
    private final TPBaseAd baseAd;
    private final TPNativeAdView adView;
    private final NativeAdListener listener;
    private boolean impressed;

    public TPCustomNativeAd(TPAdInfo info, TPBaseAd baseAd, TPNativeAdView adView, NativeAdListener listener) {
        this.info = info;
        this.baseAd = baseAd;
        this.adView = adView;
        this.listener = listener;
    }

    public TPBaseAd getNativeAd() {
        return baseAd;
    }

    public TPNativeAdView getNativeAdView() {
        return adView;
    }

    public void showAd(ViewGroup container, TPNativeAdRender render, String sceneId) {
        ViewGroup layout = render.renderAdView(adView, v -> {
            if (listener != null) {
                listener.onAdClicked(info);
            }
        });
        container.removeAllViews();
        container.addView(layout);
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                impression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        if (container.isAttachedToWindow()) {
            impression();
        }
    }

    private void impression() {
        if (!impressed && listener != null) {
            impressed = true;
            listener.onAdImpression(info);
        }
    }
}
