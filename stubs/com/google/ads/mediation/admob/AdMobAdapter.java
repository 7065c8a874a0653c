// Stand-in for Google Mobile Ads' own AdMob adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * An empty class here; the real adapter loads and shows ads for AdMob.
 */
public class AdMobAdapter implements MediationExtrasReceiver {
}
