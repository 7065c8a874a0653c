/*
 * Stand-in for Google Mobile Ads' custom event type
 * (com.google.android.gms.ads.mediation.customevent.CustomEvent), which custom event extras are
 * keyed by.
 */
package com.google.android.gms.ads.mediation.customevent;

/**
 * Empty, unlike the SDK's CustomEvent with onDestroy, onPause and onResume.
 */
public interface CustomEvent {
}
