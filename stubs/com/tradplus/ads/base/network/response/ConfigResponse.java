/*
 * Stand-in for the TradPlus SDK's waterfall config (com.tradplus.ads.base.network.response
 * .ConfigResponse): the ids of one ad source.
 */
package com.tradplus.ads.base.network.response;

public class ConfigResponse {

    public static class WaterfallBean {

        public static class ConfigBean {
            private String placementId;
            private String unitId;
            private String slot_id;

            public ConfigBean(String placementId, String unitId, String slotId) {
                this.placementId = placementId;
                this.unitId = unitId;
                this.slot_id = slotId;
            }

            public String getPlacementId() {
                return placementId;
            }

            public String getUnitId() {
                return unitId;
            }

            public String getSlot_id() {
                return slot_id;
            }
        }
    }
}
