// Stand-in for the Mintegral SDK's new-interstitial handler (waterfall).
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBNewInterstitialHandler extends NewInterstitialAd {
    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void load() {
        loadAd(false, null);
    }

    public boolean isReady() {
        return ready();
    }

    public void show() {
        showAd();
    }
}
