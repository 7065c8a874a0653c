/*
 * Stand-in for the Dravivan ad SDK's native-ad options (com.dravivan.sdk.ad.nativead
 * .NativeAdOptions): the elements a native ad must have and its load listener.
 */
package com.dravivan.sdk.ad.nativead;

import java.util.ArrayList;
import java.util.List;

public class NativeAdOptions {

    public enum AdElement {
        TITLE, CALL_TO_ACTION, DESCRIBE
    }

    final List<AdElement> requiredElements;
    final NativeAdListener listener;

    private NativeAdOptions(Builder builder) {
        requiredElements = builder.requiredElements;
        listener = builder.listener;
    }

    public static class Builder {
        private List<AdElement> requiredElements = new ArrayList<>();
        private NativeAdListener listener;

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
