/*
 * Stand-in for Play Billing's BillingResult (see BillingClient). R8's short names: ed() = newBuilder, PP() = getResponseCode, AuB() = build.
 */
package com.android.billingclient.api;

public final class BillingResult {

    public static final class Builder {
        private int responseCode;
        private String debugMessage = "";

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder setDebugMessage(String debugMessage) {
            this.debugMessage = debugMessage;
            return this;
        }

        public BillingResult AuB() {
            return new BillingResult(responseCode, debugMessage);
        }
    }

    private final int responseCode;
    private final String debugMessage;

    private BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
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

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
