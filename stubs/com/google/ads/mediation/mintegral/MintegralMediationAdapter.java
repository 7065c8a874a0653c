// Stand-in for AdMob's Mintegral mediation adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.mintegral;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * An empty class here; the real adapter loads Mintegral ads for AdMob.
 */
public class MintegralMediationAdapter implements MediationExtrasReceiver {
}
