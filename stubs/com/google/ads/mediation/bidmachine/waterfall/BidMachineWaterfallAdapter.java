// Stand-in for AdMob's BidMachine mediation adapter, which AdMob extras are keyed by (class literal only).
package com.google.ads.mediation.bidmachine.waterfall;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class BidMachineWaterfallAdapter implements MediationExtrasReceiver {
}
