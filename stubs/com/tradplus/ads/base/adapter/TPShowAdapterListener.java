/*
 * Stand-in for the TradPlus SDK's show listener of a network adapter
 * (com.tradplus.ads.base.adapter.TPShowAdapterListener).
 */
package com.tradplus.ads.base.adapter;

import com.tradplus.ads.base.common.TPError;

public interface TPShowAdapterListener {
    void onAdShown();

    void onAdClosed();

    void onAdVideoClicked();

    void onAdVideoStart();

    void onAdVideoEnd();

    void onAdVideoError(TPError error);

    void onReward();
}
