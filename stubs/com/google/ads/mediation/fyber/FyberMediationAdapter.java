// Stand-in for AdMob's Fyber mediation adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.fyber;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * An empty class here; the real adapter loads Fyber ads for AdMob.
 */
public class FyberMediationAdapter implements MediationExtrasReceiver {
}
