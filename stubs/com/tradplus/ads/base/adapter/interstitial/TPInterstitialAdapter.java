/*
 * Stand-in for the TradPlus SDK's interstitial network-adapter base
 * (com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter).
 */
package com.tradplus.ads.base.adapter.interstitial;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

public abstract class TPInterstitialAdapter extends TPBaseAdapter {

    public abstract boolean isReady();

    public abstract void showAd();
}
