/*
 * Stand-in for Play Billing's AcknowledgePurchaseParams (see BillingClient). R8's short names: PP() = newBuilder, AuB() = build.
 */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    public static final class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Unlike Play Billing, a missing purchase token is not refused here.
         */
        public AcknowledgePurchaseParams AuB() {
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }

    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder PP() {
        return new Builder();
    }
}
