/*
 * Stand-in for Google Mobile Ads' load callback of a mediation adapter
 * (com.google.android.gms.ads.mediation.MediationAdLoadCallback): on success the adapter hands the
 * ad and gets back the callback it reports the ad's events to.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<A, C> {
    C onSuccess(A ad);

    void onFailure(AdError error);
}
