/*
 * Stand-in for Play Billing's PendingPurchasesParams (see BillingClient). R8's short names: ed() = newBuilder, PP() = enableOneTimeProducts,
 * AuB() = build.
 */
package com.android.billingclient.api;

public final class PendingPurchasesParams {

    public static final class Builder {
        private boolean oneTimeProducts;

        public Builder PP() {
            oneTimeProducts = true;
            return this;
        }

        public PendingPurchasesParams AuB() {
            return new PendingPurchasesParams(oneTimeProducts);
        }
    }

    final boolean oneTimeProducts;

    private PendingPurchasesParams(boolean oneTimeProducts) {
        this.oneTimeProducts = oneTimeProducts;
    }

    public static Builder ed() {
        return new Builder();
    }
}
