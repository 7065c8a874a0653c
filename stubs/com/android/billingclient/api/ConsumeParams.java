/*
 * Stand-in for Play Billing's ConsumeParams (see BillingClient). R8's short names: PP() = newBuilder, AuB() = build.
 */
package com.android.billingclient.api;

public final class ConsumeParams {

    public static final class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Builds even when no purchase token was set, which Play Billing refuses.
         */
        public ConsumeParams AuB() {
            return new ConsumeParams(purchaseToken);
        }
    }

    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder PP() {
        return new Builder();
    }
}
