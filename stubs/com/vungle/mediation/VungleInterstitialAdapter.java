// Stand-in for Vungle's AdMob interstitial adapter, which AdMob extras are keyed by (class literal only).
package com.vungle.mediation;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class VungleInterstitialAdapter implements MediationExtrasReceiver {
}
