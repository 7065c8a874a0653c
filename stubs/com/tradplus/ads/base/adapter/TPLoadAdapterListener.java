/*
 * Stand-in for the TradPlus SDK's load listener of a network adapter
 * (com.tradplus.ads.base.adapter.TPLoadAdapterListener).
 */
package com.tradplus.ads.base.adapter;

import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

public interface TPLoadAdapterListener {
    void loadAdapterLoaded(TPBaseAd ad);

    void loadAdapterLoadFailed(TPError error);
}
