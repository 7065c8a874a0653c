/*
 * Stand-in for Google Mobile Ads' per-network mediation config
 * (com.google.android.gms.ads.mediation.MediationConfiguration): the server parameters.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;

/**
 * Lacks the SDK's getFormat, so the ad format isn't given.
 */
public class MediationConfiguration {
    private final Bundle serverParameters;

    public MediationConfiguration(Bundle serverParameters) {
        this.serverParameters = serverParameters;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }
}
