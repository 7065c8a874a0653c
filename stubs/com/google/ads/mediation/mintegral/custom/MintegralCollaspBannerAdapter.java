// Stand-in for Mintegral's AdMob collapsible banner adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.mintegral.custom;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class MintegralCollaspBannerAdapter implements MediationExtrasReceiver {
}
