/*
 * Stand-in for Google Mobile Ads' rewarded ad request config
 * (com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration).
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationRewardedAdConfiguration extends MediationAdConfiguration {
    public MediationRewardedAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras) {
        super(context, serverParameters, mediationExtras);
    }
}
