// Stand-in for AppLovin MAX: a loaded ad (made by com.applovin.impl.oe).
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    String getNetworkPlacement();

    double getRevenue();

    String getRevenuePrecision();
}
