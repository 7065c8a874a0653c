/*
 * Stand-in for Google Mobile Ads' mediation ad request config
 * (com.google.android.gms.ads.mediation.MediationAdConfiguration): context, server parameters
 * (the network's "parameter") and the request's mediation extras.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

/**
 * The SDK's class also gives getBidResponse and the request's tags, which this stub leaves out.
 */
public class MediationAdConfiguration {
    private final Context context;
    private final Bundle serverParameters;
    private final Bundle mediationExtras;

    public MediationAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras) {
        this.context = context;
        this.serverParameters = serverParameters;
        this.mediationExtras = mediationExtras;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }

    public Bundle getMediationExtras() {
        return mediationExtras;
    }
}
