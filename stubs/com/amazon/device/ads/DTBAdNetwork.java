// Stand-in for Amazon APS: the mediation a bid is made for.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    CUSTOM_MEDIATION
}
