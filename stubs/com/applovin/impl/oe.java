/*
 * Stand-in for AppLovin MAX's internal ad object (obfuscated class com.applovin.impl.oe), which
 * can't be had here. The real one keeps the ad's server answer as a JSONObject field;
 * ads.revenue.AdShowLimiter.getMaxPriceSuccessPlat reads that field by reflection. The MAX
 * stand-in makes these for the ads it loads.
 */
package com.applovin.impl;

import org.json.JSONObject;

public class oe {

    private final JSONObject adInfo;

    public oe(JSONObject adInfo) {
        this.adInfo = adInfo;
    }
}
