/*
 * Stand-in for the TradPlus SDK's ad info (com.tradplus.ads.base.bean.TPAdInfo): the ad source
 * that filled and its eCPM (per thousand impressions, as text).
 */
package com.tradplus.ads.base.bean;

import com.tradplus.ads.base.network.response.ConfigResponse;

public class TPAdInfo {
    public String adSourceName;
    public String adSourceId;
    public String adNetworkId;
    public String ecpm;
    public String ecpmPrecision = "exact";
    public boolean isBiddingNetwork;
    public int networkType;
    public ConfigResponse.WaterfallBean.ConfigBean configBean;

    @Override
    public String toString() {
        return "TPAdInfo{" + adSourceName + ", " + adSourceId + ", ecpm " + ecpm + "}";
    }
}
