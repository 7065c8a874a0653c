// Stand-in for AppLovin MAX: an interstitial ad (see com.applovin.impl.FullscreenAd).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.impl.FullscreenAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        show();
    }

    /**
     * The placement is ignored here; MAX attaches it to the shown ad.
     */
    public void showAd(String placement) {
        show();
    }
}
