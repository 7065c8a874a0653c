// Stand-in for the ironSource SDK's ad info of a loaded ad.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    private final String adUnit;
    private final String adNetwork;
    private final Double revenue;

    public AdInfo(String adUnit, String adNetwork, Double revenue) {
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    /**
     * Always "0" here; the real AdInfo names the filling instance.
     */
    public String getInstanceId() {
        return "0";
    }

    public String getInstanceName() {
        return adNetwork;
    }

    public Double getRevenue() {
        return revenue;
    }
}
