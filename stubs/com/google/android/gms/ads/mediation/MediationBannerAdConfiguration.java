/*
 * Stand-in for Google Mobile Ads' banner ad request config
 * (com.google.android.gms.ads.mediation.MediationBannerAdConfiguration).
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

/**
 * Lacks the SDK's getAdSize, so the requested banner size can't be read.
 */
public class MediationBannerAdConfiguration extends MediationAdConfiguration {
    public MediationBannerAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras) {
        super(context, serverParameters, mediationExtras);
    }
}
