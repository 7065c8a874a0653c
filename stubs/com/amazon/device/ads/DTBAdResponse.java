// Stand-in for Amazon APS: a won bid (its slot, price point and creative id).
package com.amazon.device.ads;

public class DTBAdResponse {

    final String slotUUID;
    final String pricePoint;

    DTBAdResponse(String slotUUID, String pricePoint) {
        this.slotUUID = slotUUID;
        this.pricePoint = pricePoint;
    }

    /**
     * A made-up id built from the slot, unlike APS, whose creative id comes from the bid.
     */
    public String getCrid() {
        return "crid-" + slotUUID;
    }
}
