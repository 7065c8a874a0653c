// Stand-in for AppLovin MAX: an app-open ad (see com.applovin.impl.FullscreenAd).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.impl.FullscreenAd;
import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends FullscreenAd {

    /**
     * Ignores the context, which AppLovin MAX uses for the ad.
     */
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        show();
    }
}
