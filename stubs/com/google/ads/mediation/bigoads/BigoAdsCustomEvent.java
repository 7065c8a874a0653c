// Stand-in for Bigo's AdMob custom event, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.bigoads;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class BigoAdsCustomEvent implements MediationExtrasReceiver {
}
