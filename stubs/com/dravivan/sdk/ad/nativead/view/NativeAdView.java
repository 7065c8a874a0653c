/*
 * Stand-in for the Dravivan ad SDK's native-ad container (com.dravivan.sdk.ad.nativead.view
 * .NativeAdView): a plain FrameLayout holding the ad it shows.
 */
package com.dravivan.sdk.ad.nativead.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.dravivan.sdk.ad.nativead.NativeAd;

public class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
