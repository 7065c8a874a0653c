/*
 * Stand-in for the TradPlus SDK's banner ad that a banner network adapter hands back
 * (com.tradplus.ads.base.adapter.banner.TPBannerAdImpl): the network's view, and the shown /
 * clicked / closed / show-failed reports that TradPlus passes on to the banner's listener.
 */
package com.tradplus.ads.base.adapter.banner;

import android.view.View;

import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

public class TPBannerAdImpl extends TPBaseAd {

    /** TradPlus' side of the banner's events. */
    public interface Events {
        void onShown();

        void onClicked();

        void onClosed();

        void onShowFailed(TPError error);
    }

    private final View view;
    private final Object networkAd;
    private Events events;

    public TPBannerAdImpl(View view, Object networkAd) {
        this.view = view;
        this.networkAd = networkAd;
    }

    public View getRenderView() {
        return view;
    }

    public void setEvents(Events events) {
        this.events = events;
    }

    public void adShown() {
        if (events != null) {
            events.onShown();
        }
    }

    public void adClicked() {
        if (events != null) {
            events.onClicked();
        }
    }

    public void adClosed() {
        if (events != null) {
            events.onClosed();
        }
    }

    public void onAdShowFailed(TPError error) {
        if (events != null) {
            events.onShowFailed(error);
        }
    }
}
