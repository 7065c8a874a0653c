/*
 * Stand-in for Play Billing's ProductDetails (see BillingClient). Built from a product the run set; a one-time product has one offer, a
 * subscription one offer with one monthly pricing phase. R8's short names: ed getProductId,
 * d getProductType, PP getOneTimePurchaseOfferDetails, rGojI getSubscriptionOfferDetails, Jjdh getTitle,
 * AuB getDescription; OneTimePurchaseOfferDetails AuB formattedPrice, ed currency; SubscriptionOfferDetails
 * PP getPricingPhases; PricingPhases AuB getPricingPhaseList; PricingPhase ed priceAmountMicros,
 * PP formattedPrice, d currency, AuB billingPeriod.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Price fields are read from the top level of the product JSON, and a subscription has exactly one
 * offer with one pricing phase cut from that same JSON.
 */
public final class ProductDetails {

    public static final class OneTimePurchaseOfferDetails {
        private final JSONObject json;

        OneTimePurchaseOfferDetails(JSONObject json) {
            this.json = json;
        }

        public long getPriceAmountMicros() {
            return json.optLong("price_amount_micros");
        }

        public String getPriceCurrencyCode() {
            return json.optString("price_currency_code");
        }

        public String ed() {
            return getPriceCurrencyCode();
        }

        public String AuB() {
            return json.optString("price");
        }
    }

    public static final class PricingPhase {
        private final JSONObject json;

        PricingPhase(JSONObject json) {
            this.json = json;
        }

        public long getPriceAmountMicros() {
            return json.optLong("price_amount_micros");
        }

        public long ed() {
            return getPriceAmountMicros();
        }

        public String PP() {
            return json.optString("price");
        }

        public String getPriceCurrencyCode() {
            return json.optString("price_currency_code");
        }

        public String d() {
            return getPriceCurrencyCode();
        }

        public String getBillingPeriod() {
            return json.optString("subscriptionPeriod");
        }

        public String AuB() {
            return getBillingPeriod();
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }

        public List<PricingPhase> AuB() {
            return list;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final JSONObject json;

        SubscriptionOfferDetails(JSONObject json) {
            this.json = json;
        }

        public String getOfferToken() {
            // The token is made up from the product id plus ":base", unlike Play Billing's opaque
            // token sent by Play.
            return json.optString("productId") + ":base";
        }

        public PricingPhases getPricingPhases() {
            // A single phase is built from the whole product JSON, so its price and period are the
            // product's top-level fields.
            return new PricingPhases(Collections.singletonList(new PricingPhase(json)));
        }

        public PricingPhases PP() {
            return getPricingPhases();
        }
    }

    private final JSONObject json;

    ProductDetails(JSONObject json) {
        this.json = json;
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String ed() {
        return getProductId();
    }

    public String getProductType() {
        return json.optString("type");
    }

    public String d() {
        return getProductType();
    }

    public String Jjdh() {
        return json.optString("title");
    }

    public String AuB() {
        return json.optString("description");
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(getProductType()) ? new OneTimePurchaseOfferDetails(json) : null;
    }

    public OneTimePurchaseOfferDetails PP() {
        return getOneTimePurchaseOfferDetails();
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return BillingClient.ProductType.SUBS.equals(getProductType())
                ? Collections.singletonList(new SubscriptionOfferDetails(json)) : null;
    }

    public List<SubscriptionOfferDetails> rGojI() {
        return getSubscriptionOfferDetails();
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + json + "'}";
    }
}
