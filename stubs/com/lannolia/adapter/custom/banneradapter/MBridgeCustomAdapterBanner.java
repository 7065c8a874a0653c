// Stand-in for Mintegral's AdMob custom banner adapter, which AdMob extras are keyed by (class literal only).
package com.lannolia.adapter.custom.banneradapter;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class MBridgeCustomAdapterBanner implements MediationExtrasReceiver {
}
