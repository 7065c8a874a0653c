// Stand-in for the Mintegral SDK's rewarded video handler (waterfall).
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends RewardVideoAd {
    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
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
