// Stand-in for Mintegral's AdMob custom rewarded adapter, which AdMob extras are keyed by (class literal only).
package com.lannolia.adapter.custom.rewardbetaadapter;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AdmobNewRewardVideoAdapter implements MediationExtrasReceiver {
}
