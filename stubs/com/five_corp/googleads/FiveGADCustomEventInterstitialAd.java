// Stand-in for Five's AdMob custom event, which AdMob extras are keyed by (class literal only).
package com.five_corp.googleads;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class FiveGADCustomEventInterstitialAd implements MediationExtrasReceiver {
}
