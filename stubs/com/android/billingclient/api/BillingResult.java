/*
 * Stand-in for Play Billing's BillingResult (see BillingClient). R8's short names: ed() = newBuilder, PP() = getResponseCode, AuB() = build.
 */
package com.android.billingclient.api;

/**
 * Keeps only the response code; unlike Play Billing's BillingResult, there is no debug message.
 */
public final class BillingResult {

    public static final class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult AuB() {
            return new BillingResult(responseCode);
        }
    }

    private final int responseCode;

    private BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public static Builder ed() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int PP() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode;
    }
}
