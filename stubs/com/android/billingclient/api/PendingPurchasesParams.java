/*
 * Stand-in for Play Billing's PendingPurchasesParams (see BillingClient). R8's short names: ed() = newBuilder, PP() = enableOneTimeProducts,
 * AuB() = build. Pending purchases are allowed; the stand-in never makes one.
 */
package com.android.billingclient.api;

public final class PendingPurchasesParams {

    public static final class Builder {
        /**
         * Records nothing, so enabled and unset builders give the same object.
         */
        public Builder PP() {
            return this;
        }

        public PendingPurchasesParams AuB() {
            return new PendingPurchasesParams();
        }
    }

    private PendingPurchasesParams() {
    }

    public static Builder ed() {
        return new Builder();
    }
}
