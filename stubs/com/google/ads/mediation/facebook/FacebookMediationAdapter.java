// Stand-in for AdMob's Meta Audience Network mediation adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.facebook;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * An empty class here; the real adapter loads Meta Audience Network ads for AdMob.
 */
public class FacebookMediationAdapter implements MediationExtrasReceiver {
}
