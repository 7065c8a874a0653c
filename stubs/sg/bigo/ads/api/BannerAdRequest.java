// Stand-in for the Bigo Ads SDK's banner request (slot id and sizes).
package sg.bigo.ads.api;

public class BannerAdRequest {
    final String slotId;
    final AdSize[] sizes;

    private BannerAdRequest(String slotId, AdSize[] sizes) {
        this.slotId = slotId;
        this.sizes = sizes;
    }

    public static class Builder {
        private String slotId;
        private AdSize[] sizes = new AdSize[]{AdSize.BANNER};

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withAdSizes(AdSize... sizes) {
            this.sizes = sizes;
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(slotId, sizes);
        }
    }
}
