// Stand-in for AdMob's AppLovin mediation adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.applovin;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/**
 * An empty class here; the real adapter loads AppLovin ads for AdMob.
 */
public class AppLovinMediationAdapter implements MediationExtrasReceiver {
}
