// Stand-in for the Vungle SDK's native ad: a load answers as BaseAd does; a loaded ad has a title,
// body and call to action made from its placement and creative. Registered views show it: the
// media view gets a plain coloured image, the impression is reported once the root view is on
// screen (attached to a window), and a tap on a clickable view reports a click.
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NativeAd extends BaseAd {
    private final List<View> clickViews = new ArrayList<>();
    private FrameLayout rootView;
    private View.OnAttachStateChangeListener onScreen;
    private boolean impressed;

    public NativeAd(Context context, String placementId) {
        super(context, placementId, new AdConfig());
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    public String getAdTitle() {
        return canPlayAd() ? "Vungle ad " + getCreativeId() : "";
    }

    public String getAdBodyText() {
        return canPlayAd() ? "A native ad of placement " + placementId : "";
    }

    public String getAdCallToActionText() {
        return canPlayAd() ? "Install" : "";
    }

    /**
     * iconImageView is left untouched and the media view only gets a plain coloured view, whereas
     * the Vungle SDK loads the ad's icon and main image into them.
     */
    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconImageView,
                                           Collection<? extends View> clickableViews) {
        if (!canPlayAd()) {
            return;
        }
        this.rootView = rootView;
        View image = new View(context);
        image.setBackgroundColor(Color.rgb(0x2e, 0x7d, 0x32));
        mediaView.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        for (View view : clickableViews) {
            clickViews.add(view);
            view.setOnClickListener(v -> {
                if (adListener != null) {
                    adListener.onAdClicked(this);
                }
            });
        }
        onScreen = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                impression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        rootView.addOnAttachStateChangeListener(onScreen);
        if (rootView.isAttachedToWindow()) {
            impression();
        }
    }

    private void impression() {
        if (!impressed && adListener != null) {
            impressed = true;
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
        }
    }

    public void unregisterView() {
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews.clear();
        if (rootView != null) {
            rootView.removeOnAttachStateChangeListener(onScreen);
            rootView = null;
        }
    }
}
