// Stand-in for the ironSource SDK's impression data (ILRD) of a shown ad.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
    private final String mediationAdUnitId;
    private final String adUnit;
    private final String adNetwork;
    private final Double revenue;

    public ImpressionData(String mediationAdUnitId, String adUnit, String adNetwork, Double revenue) {
        this.mediationAdUnitId = mediationAdUnitId;
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
    }

    public String getMediationAdUnitId() {
        return mediationAdUnitId;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public Double getRevenue() {
        return revenue;
    }

    /**
     * Always "BID" here, whatever filled; the real value varies by impression.
     */
    public String getPrecision() {
        return "BID";
    }

    @Override
    public String toString() {
        return "ImpressionData{adUnit=" + adUnit + ", mediationAdUnitId=" + mediationAdUnitId
                + ", adNetwork=" + adNetwork + ", revenue=" + revenue + "}";
    }
}
