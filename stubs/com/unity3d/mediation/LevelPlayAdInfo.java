// Stand-in for Unity LevelPlay's ad info of a loaded ad.
package com.unity3d.mediation;

public class LevelPlayAdInfo {
    private final String adUnitId;
    private final String adFormat;
    private final String adNetwork;
    private final double revenue;

    public LevelPlayAdInfo(String adUnitId, String adFormat, String adNetwork, double revenue) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceId() {
        // Always "0" in this stub, while LevelPlay gives the id of the network instance that
        // served the ad.
        return "0";
    }

    public String getInstanceName() {
        return adNetwork;
    }

    public Double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "LevelPlayAdInfo{adUnitId=" + adUnitId + ", adFormat=" + adFormat + ", adNetwork=" + adNetwork
                + ", revenue=" + revenue + "}";
    }
}
