// Stand-in for AdMob's ironSource rewarded adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.ironsource;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class IronSourceRewardedAdapter implements MediationExtrasReceiver {
}
