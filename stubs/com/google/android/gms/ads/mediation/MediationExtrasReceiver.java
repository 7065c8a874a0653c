/*
 * Stand-in for Google Mobile Ads' marker of a mediation adapter class that takes network extras
 * (com.google.android.gms.ads.mediation.MediationExtrasReceiver).
 */
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
