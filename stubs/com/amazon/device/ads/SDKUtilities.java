// Stand-in for Amazon APS: reads a won bid's price point and the bid info that fetches its ad.
package com.amazon.device.ads;

public class SDKUtilities {

    public static String getPricePoint(DTBAdResponse response) {
        return response.pricePoint;
    }

    public static String getBidInfo(DTBAdResponse response) {
        return "bid:" + response.slotUUID + ":" + response.pricePoint;
    }
}
