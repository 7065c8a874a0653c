/*
 * Stand-in for the TradPlus SDK's loaded-ad object that a network adapter hands back
 * (com.tradplus.ads.base.bean.TPBaseAd).
 */
package com.tradplus.ads.base.bean;

public class TPBaseAd {
}
