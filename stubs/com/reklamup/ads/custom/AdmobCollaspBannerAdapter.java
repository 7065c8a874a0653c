// Stand-in for Reklamup's AdMob collapsible banner adapter, which AdMob extras are keyed by (class literal only).
package com.reklamup.ads.custom;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AdmobCollaspBannerAdapter implements MediationExtrasReceiver {
}
