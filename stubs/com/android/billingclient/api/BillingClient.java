/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), which is not
 * served here. It plays the Play store for this app: it connects, answers the product details a run
 * sets (setProduct), and owns no purchases; a purchase flow answers unpaid (user cancelled) unless the
 * test itself paid it with payNextPurchase, or the test gives the account an owned product with own().
 * Purchases are signed with the store's key for this app, whose public half is publicKey(). Consume
 * and acknowledge change what the account owns. Every answer comes on the main thread, as Play's do.
 * madePurchase is Play's server-side check of a purchase token, which the pay server's stand-in asks.
 * GooglePayHelper calls some members under R8's short names (AuB = build): both names are offered.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String PRODUCT_DETAILS = "fff";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * The params are ignored, and build never checks that this was called, unlike Play
         * Billing, whose build throws when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient AuB() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    /** The store's side for this app: products, purchases the account owns, the signing key. */
    private static final Map<String, JSONObject> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    /** Every purchase the store made, by token: its product (kept after consume, as Play keeps it). */
    private static final Map<String, String> made = new LinkedHashMap<>();
    private static int paidFlows;
    private static KeyPair storeKey;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** The app's licence key as Play Console shows it: Base64 of the store key's public half. */
    public static synchronized String publicKey() {
        return Base64.encodeToString(key().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** Lists a product in the store: type "inapp" or "subs", price in micros of the currency. */
    public static synchronized void setProduct(String productId, String type, String title, String description,
                                               long priceMicros, String currency) {
        try {
            JSONObject product = new JSONObject();
            product.put("productId", productId);
            product.put("type", type);
            product.put("title", title);
            product.put("description", description);
            product.put("price_amount_micros", priceMicros);
            product.put("price_currency_code", currency);
            // The price is always formatted with "$" whatever the currency code, unlike Play,
            // which formats it in the product's own currency.
            product.put("price", String.format(java.util.Locale.US, "$%.2f", priceMicros / 1e6));
            if (ProductType.SUBS.equals(type)) {
                // Every subscription gets a one-month period, whereas Play uses the period set for
                // the product.
                product.put("subscriptionPeriod", "P1M");
            }
            products.put(productId, product);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The test pays the next purchase flow (the user completes the payment). */
    public static synchronized void payNextPurchase() {
        paidFlows++;
    }

    /** The test's account already owns this product (bought and acknowledged earlier, e.g. on another device). */
    public static synchronized Purchase own(String productId, String orderNo) {
        Purchase purchase = sign(productId, orderNo, "", true);
        owned.add(purchase);
        return purchase;
    }

    /** As Play's Developer API answers a server: whether the store made a purchase with this token for this product. */
    public static synchronized boolean madePurchase(String productId, String purchaseToken) {
        return productId != null && productId.equals(made.get(purchaseToken));
    }

    /** The purchases the account owns now. */
    public static synchronized List<Purchase> owned() {
        return new ArrayList<>(owned);
    }

    /**
     * The connection always succeeds at once, unlike Play, where setup can fail or the service can
     * later disconnect.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public BillingResult isFeatureSupported(String feature) {
        boolean known = FeatureType.SUBSCRIPTIONS.equals(feature) || FeatureType.PRODUCT_DETAILS.equals(feature);
        return result(known ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener callback) {
        final List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product wanted : params.products) {
                JSONObject product = products.get(wanted.productId);
                if (product != null && wanted.productType.equals(product.optString("type"))) {
                    found.add(new ProductDetails(product));
                }
            }
        }
        post(() -> callback.onProductDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener callback) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.skus) {
                JSONObject product = products.get(sku);
                if (product != null && params.type.equals(product.optString("type"))) {
                    found.add(new SkuDetails(product.toString()));
                }
            }
        }
        post(() -> callback.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener callback) {
        final List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                JSONObject product = products.get(purchase.getProducts().get(0));
                String type = product == null ? ProductType.INAPP : product.optString("type");
                if (params.productType.equals(type)) {
                    found.add(purchase);
                }
            }
        }
        post(() -> callback.onQueryPurchasesResponse(result(BillingResponseCode.OK), found));
    }

    /** Shows the purchase screen; the user pays only when the test paid this flow, else cancels. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase;
        synchronized (BillingClient.class) {
            if (!products.containsKey(params.productId)) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE);
            }
            if (paidFlows > 0) {
                paidFlows--;
                purchase = sign(params.productId, params.profileId, params.accountId, false);
                owned.add(purchase);
            } else {
                purchase = null;
            }
        }
        if (purchase != null) {
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase)));
        } else {
            post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener callback) {
        final int code;
        synchronized (BillingClient.class) {
            Purchase purchase = ownedByToken(params.purchaseToken);
            code = purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
            owned.remove(purchase);
        }
        post(() -> callback.onConsumeResponse(result(code), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener callback) {
        final int code;
        synchronized (BillingClient.class) {
            Purchase purchase = ownedByToken(params.purchaseToken);
            if (purchase == null) {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            } else {
                code = BillingResponseCode.OK;
                owned.set(owned.indexOf(purchase), resign(purchase));
            }
        }
        post(() -> callback.onAcknowledgePurchaseResponse(result(code)));
    }

    private static Purchase ownedByToken(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static Purchase sign(String productId, String profileId, String accountId, boolean acknowledged) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            // The package name is fixed whatever Context built the client, whereas Play writes the
            // app's own package.
            json.put("packageName", "com.common.game");
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            // Every purchase is made already purchased; this stub never produces a pending
            // purchase, which Play can.
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("obfuscatedAccountId", accountId == null ? "" : accountId);
            json.put("obfuscatedProfileId", profileId == null ? "" : profileId);
            json.put("quantity", 1);
            json.put("autoRenewing", ProductType.SUBS.equals(products.containsKey(productId) ? products.get(productId).optString("type") : ""));
            json.put("acknowledged", acknowledged);
            made.put(json.getString("purchaseToken"), productId);
            return signed(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase resign(Purchase purchase) {
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("acknowledged", true);
            return signed(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase signed(JSONObject json) {
        try {
            String data = json.toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(key().getPrivate());
            signer.update(data.getBytes());
            return new Purchase(data, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The key pair is generated once per JVM, so signatures verify only against this run's
     * publicKey(), unlike Play's fixed licence key for an app.
     */
    private static KeyPair key() {
        if (storeKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                storeKey = generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return storeKey;
    }

    private static BillingResult result(int code) {
        return BillingResult.ed().setResponseCode(code).AuB();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
