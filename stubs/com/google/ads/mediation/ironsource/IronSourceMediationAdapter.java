// Stand-in for AdMob's ironSource mediation adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.ironsource;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * An empty class here; the real adapter loads ironSource ads for AdMob.
 */
public class IronSourceMediationAdapter implements MediationExtrasReceiver {
}
