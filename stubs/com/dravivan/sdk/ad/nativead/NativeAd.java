/*
 * Stand-in for the Dravivan ad SDK's native ad (com.dravivan.sdk.ad.nativead.NativeAd): the texts
 * of the elements the request asked for and a solid-colour media content. A view registered for
 * interaction reports the ad displayed once it is on screen and clicked when one of its click
 * views (or the media view) is tapped; destroy stops the reports.
 */
package com.dravivan.sdk.ad.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dravivan.sdk.ad.nativead.view.MediaView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    private final String placementId;
    private final String headline;
    private final String body;
    private final String callToAction;
    private NativeAdListener listener;
    private boolean displayed;

    NativeAd(String placementId, NativeAdListener listener, String headline, String body, String callToAction) {
        this.placementId = placementId;
        this.listener = listener;
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Drawable getMediaContent() {
        return new ColorDrawable(Color.rgb(0x2E, 0x7D, 0x32));
    }

    public void registerViewForInteraction(View container, MediaView mediaView, List<View> clickViews) {
        List<View> clickable = new ArrayList<>(clickViews);
        if (mediaView != null) {
            clickable.add(mediaView);
        }
        for (View view : clickable) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(placementId);
                }
            });
        }
        if (container.isAttachedToWindow()) {
            display();
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                display();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void display() {
        if (!displayed && listener != null) {
            displayed = true;
            listener.onAdDisplayed(placementId);
        }
    }

    public void destroy() {
        listener = null;
    }
}
