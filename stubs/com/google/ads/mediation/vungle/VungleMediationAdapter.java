// Stand-in for AdMob's Vungle mediation adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.vungle;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * An empty class here; the real adapter loads Vungle ads for AdMob.
 */
public class VungleMediationAdapter implements MediationExtrasReceiver {
}
