// Stand-in for AppLovin MAX's custom-network adapter API: the parameters an adapter is initialised
// with (the network's server parameters, e.g. "app_id", from the MAX dashboard).
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public class MaxAdapterInitializationParameters {
    private final Bundle serverParameters;

    public MaxAdapterInitializationParameters(Bundle serverParameters) {
        this.serverParameters = serverParameters;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }
}
