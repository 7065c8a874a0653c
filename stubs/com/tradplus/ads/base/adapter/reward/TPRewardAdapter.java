/*
 * Stand-in for the TradPlus SDK's rewarded network-adapter base
 * (com.tradplus.ads.base.adapter.reward.TPRewardAdapter).
 */
package com.tradplus.ads.base.adapter.reward;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

public abstract class TPRewardAdapter extends TPBaseAdapter {

    public abstract boolean isReady();

    public abstract void showAd();
}
