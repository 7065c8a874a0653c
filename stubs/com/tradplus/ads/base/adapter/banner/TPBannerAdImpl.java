/*
 * Stand-in for the TradPlus SDK's banner ad that a banner network adapter hands back
 * (com.tradplus.ads.base.adapter.banner.TPBannerAdImpl). The stand-in's TPBanner loads no network
 * adapters, so nothing takes the shown / clicked / closed / show-failed reports.
 */
package com.tradplus.ads.base.adapter.banner;

import android.view.View;

import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

public class TPBannerAdImpl extends TPBaseAd {

    public TPBannerAdImpl(View view, Object networkAd) {
    }

    public void adShown() {
    }

    public void adClicked() {
    }

    public void adClosed() {
    }

    public void onAdShowFailed(TPError error) {
    }
}
