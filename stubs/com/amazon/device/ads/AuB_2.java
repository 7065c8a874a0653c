// Stand-in for Amazon APS: the SDK's (obfuscated) holder of DTBAdInterstitialListener's default
// onAdError body, which a decompiled listener calls; an error is reported as a failed ad.
package com.amazon.device.ads;

import android.view.View;

public class AuB_2 {

    public static void AuB(DTBAdInterstitialListener listener, View view) {
        listener.onAdFailed(view);
    }
}
