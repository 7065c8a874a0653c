// Stand-in for Bigo's AdMob collapsible banner adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.bigoads.custom;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class BigoCollaspBannerAdapter implements MediationExtrasReceiver {
}
