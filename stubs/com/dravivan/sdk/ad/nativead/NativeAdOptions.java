/*
 * Stand-in for the Dravivan ad SDK's native-ad options (com.dravivan.sdk.ad.nativead
 * .NativeAdOptions): the elements a native ad must have, its size, the bid it serves and its load
 * listener.
 */
package com.dravivan.sdk.ad.nativead;

import com.dravivan.sdk.ad.utils.AdSize;

import java.util.ArrayList;
import java.util.List;

public class NativeAdOptions {

    public enum AdElement {
        TITLE, CALL_TO_ACTION, DESCRIBE
    }

    final List<AdElement> requiredElements;
    final NativeAdListener listener;
    final AdSize adSize;
    final String requestId;

    private NativeAdOptions(Builder builder) {
        requiredElements = builder.requiredElements;
        listener = builder.listener;
        adSize = builder.adSize;
        requestId = builder.requestId;
    }

    public static class Builder {
        private List<AdElement> requiredElements = new ArrayList<>();
        private NativeAdListener listener;
        private AdSize adSize;
        private String requestId;

        public Builder setAdSize(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        /** The bid id of a won server bid: the load serves that bid. */
        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setRequiredElements(List<AdElement> elements) {
            this.requiredElements = elements;
            return this;
        }

        public Builder setLoadListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
