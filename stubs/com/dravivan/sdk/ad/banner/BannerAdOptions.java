/*
 * Stand-in for the Dravivan ad SDK's banner options (com.dravivan.sdk.ad.banner.BannerAdOptions).
 */
package com.dravivan.sdk.ad.banner;

public class BannerAdOptions {
    final String placementId;
    final boolean autoRefresh;
    final boolean canCloseAd;

    private BannerAdOptions(Builder builder) {
        placementId = builder.placementId;
        autoRefresh = builder.autoRefresh;
        canCloseAd = builder.canCloseAd;
    }

    public static class Builder {
        private final String placementId;
        private boolean autoRefresh;
        private boolean canCloseAd;

        public Builder(String placementId) {
            this.placementId = placementId;
        }

        public Builder setAutoRefresh(boolean autoRefresh) {
            this.autoRefresh = autoRefresh;
            return this;
        }

        public Builder setCanCloseAd(boolean canCloseAd) {
            this.canCloseAd = canCloseAd;
            return this;
        }

        public BannerAdOptions build() {
            return new BannerAdOptions(this);
        }
    }
}
