/*
 * Stand-in for Play Billing's SkuDetails (see BillingClient). R8's short names: UH getSku, Jjdh getPrice, Jrz getType, drMUI getSubscriptionPeriod,
 * JN getTitle, AuB getDescription, a getPriceCurrencyCode.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject json;

    /**
     * Bad JSON throws IllegalArgumentException here, whereas Play Billing's constructor throws the
     * checked JSONException.
     */
    public SkuDetails(String jsonSkuDetails) {
        try {
            json = new JSONObject(jsonSkuDetails);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String UH() {
        return getSku();
    }

    public String getType() {
        return json.optString("type");
    }

    public String Jrz() {
        return getType();
    }

    public String Jjdh() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        return json.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    public String a() {
        return getPriceCurrencyCode();
    }

    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }

    public String drMUI() {
        return getSubscriptionPeriod();
    }

    public String JN() {
        return json.optString("title");
    }

    public String AuB() {
        return json.optString("description");
    }
}
