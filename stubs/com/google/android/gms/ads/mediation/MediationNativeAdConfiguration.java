/*
 * Stand-in for Google Mobile Ads' native ad request config
 * (com.google.android.gms.ads.mediation.MediationNativeAdConfiguration).
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

/**
 * Lacks the SDK's getNativeAdOptions.
 */
public class MediationNativeAdConfiguration extends MediationAdConfiguration {
    public MediationNativeAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras) {
        super(context, serverParameters, mediationExtras);
    }
}
