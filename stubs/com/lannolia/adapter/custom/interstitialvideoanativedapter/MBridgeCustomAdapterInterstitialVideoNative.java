// Stand-in for Mintegral's AdMob custom interstitial video adapter, which AdMob extras are keyed by (class literal only).
package com.lannolia.adapter.custom.interstitialvideoanativedapter;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class MBridgeCustomAdapterInterstitialVideoNative implements MediationExtrasReceiver {
}
