/*
 * Stand-in for the TradPlus SDK's banner network-adapter base
 * (com.tradplus.ads.base.adapter.banner.TPBannerAdapter).
 */
package com.tradplus.ads.base.adapter.banner;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

public abstract class TPBannerAdapter extends TPBaseAdapter {
}
