// Stand-in for AppLovin's AdMob mediation adapter, which AdMob extras are keyed by (class literal only).
package com.applovin.mediation;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class ApplovinAdapter implements MediationExtrasReceiver {
}
