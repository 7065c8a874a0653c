// Stand-in for Reklamup's AdMob custom event, which AdMob extras are keyed by (class literal only).
package com.reklamup.ads.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AdmobCustomEventInterstitial implements MediationExtrasReceiver {
}
