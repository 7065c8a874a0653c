// Stand-in for AdMob's LINE (Five) mediation adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.line;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * An empty class here; the real adapter loads LINE ads for AdMob.
 */
public class LineMediationAdapter implements MediationExtrasReceiver {
}
