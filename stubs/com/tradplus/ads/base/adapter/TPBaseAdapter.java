/*
 * Stand-in for the TradPlus SDK's network-adapter base (com.tradplus.ads.base.adapter
 * .TPBaseAdapter): TradPlus makes a custom network adapter by class name, hands it its load and
 * show listeners and the unit id, and calls loadCustomAd / showAd.
 */
package com.tradplus.ads.base.adapter;

import android.content.Context;

import java.util.Map;

public abstract class TPBaseAdapter {

    public interface OnS2STokenListener {
        void onTokenResult(String token, Map<String, Object> extras);
    }

    protected TPLoadAdapterListener mLoadAdapterListener;
    protected TPShowAdapterListener mShowListener;
    private String adUnitId;

    public abstract void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras);

    public abstract String getNetworkName();

    public abstract String getNetworkVersion();

    public abstract void clean();

    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras,
                                OnS2STokenListener listener) {
        if (listener != null) {
            listener.onTokenResult("", null);
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** The SDK's side: binds the adapter to the unit and listener it loads for. */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setLoadAdapterListener(TPLoadAdapterListener listener) {
        mLoadAdapterListener = listener;
    }

    public void setShowListener(TPShowAdapterListener listener) {
        mShowListener = listener;
    }
}
