/*
 * Stand-in for the TradPlus SDK's loaded-ad object that a network adapter hands back
 * (com.tradplus.ads.base.bean.TPBaseAd).
 */
package com.tradplus.ads.base.bean;

public class TPBaseAd {

    /** The kind of a native ad: the stand-in's native ads are all self-rendered (0). */
    public int getNativeAdType() {
        return 0;
    }
}
