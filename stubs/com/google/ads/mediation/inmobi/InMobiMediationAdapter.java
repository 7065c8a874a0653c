// Stand-in for AdMob's InMobi mediation adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.inmobi;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * An empty class here; the real adapter loads InMobi ads for AdMob.
 */
public class InMobiMediationAdapter implements MediationExtrasReceiver {
}
