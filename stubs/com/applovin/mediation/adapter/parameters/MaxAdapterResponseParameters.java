// Stand-in for AppLovin MAX's custom-network adapter API: the parameters of one load (the MAX ad
// unit and the network's placement for it).
package com.applovin.mediation.adapter.parameters;

public class MaxAdapterResponseParameters {
    private final String adUnitId;
    private final String thirdPartyAdPlacementId;

    public MaxAdapterResponseParameters(String adUnitId, String thirdPartyAdPlacementId) {
        this.adUnitId = adUnitId;
        this.thirdPartyAdPlacementId = thirdPartyAdPlacementId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getThirdPartyAdPlacementId() {
        return thirdPartyAdPlacementId;
    }
}
