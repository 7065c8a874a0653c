/*
 * Stand-in for the TradPlus SDK's native-ad assets (com.tradplus.ads.base.adapter.nativead.TPNativeAdView):
 * the title, subtitle, call to action and media view of a loaded ad. The stand-in's ads have no
 * image URL, AdChoices or aspect ratio of their own (null, null, 0).
 */
package com.tradplus.ads.base.adapter.nativead;

import android.graphics.drawable.Drawable;
import android.view.View;

public class TPNativeAdView {
    private final String title;
    private final String subTitle;
    private final String callToAction;
    private final View mediaView;
    private final Drawable mainImage;

    public TPNativeAdView(String title, String subTitle, String callToAction, View mediaView, Drawable mainImage) {
        this.title = title;
        this.subTitle = subTitle;
        this.callToAction = callToAction;
        this.mediaView = mediaView;
        this.mainImage = mainImage;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public View getMediaView() {
        return mediaView;
    }

    public Drawable getMainImage() {
        return mainImage;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getAdChoiceUrl() {
        return null;
    }

    public Drawable getAdChoiceImage() {
        return null;
    }

    public View getAdChoiceView() {
        return null;
    }

    public float getAspectRatio() {
        return 0f;
    }
}
