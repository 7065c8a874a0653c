// Stand-in for AppLovin MAX: the ad formats with their sizes in dp.
package com.applovin.mediation;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {

    /**
     * Only BANNER is defined in this stub; AppLovin's MaxAdFormat also has LEADER, MREC and the
     * fullscreen formats.
     */
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);

    private final String label;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String label, int width, int height) {
        this.label = label;
        this.size = new AppLovinSdkUtils.Size(width, height);
    }

    public String getLabel() {
        return label;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        Context context = activity;
        int widthDp = Math.round(context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density);
        return getAdaptiveSize(widthDp, context);
    }

    /** Adaptive banners keep the standard height up to 720 dp wide, then the tablet height. */
    public AppLovinSdkUtils.Size getAdaptiveSize(int widthDp, Context context) {
        return new AppLovinSdkUtils.Size(widthDp, widthDp >= 728 ? 90 : size.getHeight());
    }
}
