// Stand-in for InMobi's AdMob collapsible banner adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.inmobi.custom;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class InmobiCollaspAdapter implements MediationExtrasReceiver {
}
