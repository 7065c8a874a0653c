/*
 * Stand-in for AppLovin MAX's internal ad object (obfuscated class com.applovin.impl.oe), which
 * can't be had here. The real one keeps the ad's server answer as a JSONObject field;
 * ads.revenue.AdShowLimiter.getMaxPriceSuccessPlat reads that field by reflection. The MAX
 * stand-in makes these for the ads it loads: the answer names the unit and the one network that
 * filled it ("AppLovin", or the unit's custom network), with the revenue a run set for the unit.
 */
package com.applovin.impl;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class oe implements MaxAd {

    private final JSONObject adInfo;

    public oe(JSONObject adInfo) {
        this.adInfo = adInfo;
    }

    /** The ad MAX answers for a unit: one AppLovin fill paying the run's revenue. */
    public static oe forUnit(String adUnitId) {
        return forNetwork(adUnitId, "AppLovin", adUnitId);
    }

    /** The ad a network (AppLovin or a custom one) filled for the unit at its placement. */
    public static oe forNetwork(String adUnitId, String networkName, String placement) {
        try {
            JSONObject revenue = new JSONObject().put("revenue", AppLovinSdk.getRevenue(adUnitId));
            JSONObject item = new JSONObject()
                    .put("name", networkName.toUpperCase(java.util.Locale.ROOT))
                    .put("network_name", networkName)
                    .put("network_placement", placement)
                    .put("revenue_parameters", revenue);
            JSONObject info = new JSONObject()
                    .put("ad_unit_id", adUnitId)
                    .put("ads", new JSONArray().put(item));
            return new oe(info);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject first() {
        JSONArray ads = adInfo.optJSONArray("ads");
        JSONObject item = ads == null ? null : ads.optJSONObject(0);
        return item == null ? new JSONObject() : item;
    }

    @Override
    public String getAdUnitId() {
        return adInfo.optString("ad_unit_id");
    }

    @Override
    public String getNetworkName() {
        return first().optString("network_name");
    }

    @Override
    public String getNetworkPlacement() {
        return first().optString("network_placement");
    }

    @Override
    public double getRevenue() {
        JSONObject revenue = first().optJSONObject("revenue_parameters");
        return revenue == null ? 0 : revenue.optDouble("revenue", 0);
    }

    /**
     * Always "exact" here, whereas MAX may also report estimated, publisher-defined or undefined
     * precision.
     */
    @Override
    public String getRevenuePrecision() {
        return "exact";
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + getAdUnitId() + ", network=" + getNetworkName() + ", revenue=" + getRevenue() + "}";
    }
}
