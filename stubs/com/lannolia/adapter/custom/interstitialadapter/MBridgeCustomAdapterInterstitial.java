// Stand-in for Mintegral's AdMob custom interstitial adapter, which AdMob extras are keyed by (class literal only).
package com.lannolia.adapter.custom.interstitialadapter;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class MBridgeCustomAdapterInterstitial implements MediationExtrasReceiver {
}
