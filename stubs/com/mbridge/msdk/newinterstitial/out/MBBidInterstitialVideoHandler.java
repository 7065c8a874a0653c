// Stand-in for the Mintegral SDK's interstitial video handler loaded from a bid token; the code
// drives it as the bid new-interstitial handler.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

public class MBBidInterstitialVideoHandler extends MBBidNewInterstitialHandler {
    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }
}
