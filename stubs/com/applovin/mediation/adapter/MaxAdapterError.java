// Stand-in for AppLovin MAX's custom-network adapter API: an adapter's load error, a MAX error that
// also carries the mediated network's own code and message.
package com.applovin.mediation.adapter;

import com.applovin.impl.MaxErrorImpl;

public class MaxAdapterError extends MaxErrorImpl {

    public static final MaxAdapterError UNSPECIFIED = new MaxAdapterError(-5200, "Unspecified Error");
    public static final MaxAdapterError INVALID_CONFIGURATION = new MaxAdapterError(-5202, "Invalid Configuration");

    /**
     * The network's code and message are kept but have no getters here, unlike MAX's error.
     */
    private final int mediatedNetworkErrorCode;
    private final String mediatedNetworkErrorMessage;

    public MaxAdapterError(int code, String message) {
        this(code, message, 0, "");
    }

    public MaxAdapterError(int code, String message, int mediatedNetworkErrorCode, String mediatedNetworkErrorMessage) {
        super(code, message);
        this.mediatedNetworkErrorCode = mediatedNetworkErrorCode;
        this.mediatedNetworkErrorMessage = mediatedNetworkErrorMessage;
    }
}
