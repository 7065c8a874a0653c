// Stand-in for Amazon APS: names the mediation a bid request is made for.
package com.amazon.device.ads;

import com.amazon.aps.ads.model.ApsAdNetwork;

public class DTBAdNetworkInfo {

    private final String network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network.name();
    }

    public DTBAdNetworkInfo(ApsAdNetwork network) {
        this.network = network.name();
    }

    public String getNetworkName() {
        return network;
    }
}
