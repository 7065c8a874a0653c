// Stand-in for an AdMob custom event adapter for API ads, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.api;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

public class APICustomAdapter implements MediationExtrasReceiver, CustomEvent {
}
