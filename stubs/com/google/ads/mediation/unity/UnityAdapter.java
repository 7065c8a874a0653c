// Stand-in for AdMob's Unity Ads adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.unity;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * An empty class here; the real adapter loads Unity ads.
 */
public class UnityAdapter implements MediationExtrasReceiver {
}
