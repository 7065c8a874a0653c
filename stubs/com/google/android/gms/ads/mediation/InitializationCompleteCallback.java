/*
 * Stand-in for Google Mobile Ads' adapter init callback
 * (com.google.android.gms.ads.mediation.InitializationCompleteCallback).
 */
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String error);
}
