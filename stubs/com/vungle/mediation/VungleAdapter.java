// Stand-in for Vungle's AdMob adapter, which AdMob extras are keyed by (class literal only).
package com.vungle.mediation;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class VungleAdapter implements MediationExtrasReceiver {
}
