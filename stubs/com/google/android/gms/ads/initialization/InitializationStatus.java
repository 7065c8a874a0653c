// Stand-in for Google Mobile Ads' init status.
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the SDK's status gives getAdapterStatusMap.
 */
public class InitializationStatus {
}
