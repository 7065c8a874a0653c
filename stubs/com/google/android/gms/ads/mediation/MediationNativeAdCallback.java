/*
 * Stand-in for Google Mobile Ads' native event callback
 * (com.google.android.gms.ads.mediation.MediationNativeAdCallback).
 */
package com.google.android.gms.ads.mediation;

/**
 * Empty here; the SDK's callback adds video events.
 */
public interface MediationNativeAdCallback extends MediationAdCallback {
}
