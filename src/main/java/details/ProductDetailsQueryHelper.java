/*
 * Uses the ProductDetails Billing API. queryProductDetails builds one product entry per id, all
 * with the same type, and forwards the response unchanged. launchBillingFlow expects the details
 * object from that query and starts the purchase with the account id and the product's saved order
 * number.
 */
package details;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import listener.ProductDetailsCallback;

/**
 * Billing 支持 ProductDetails 时的查询与购买
 */
public class ProductDetailsQueryHelper implements ProductDetailsHelper {

    @Override
    public void launchBillingFlow(BillingClient client, Activity activity, String sku, Object details, String accountId) {
        // A details object of any other type, such as SkuDetails, throws ClassCastException here.
        ProductDetails productDetails = (ProductDetails) details;
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
        // 订阅须指定优惠，取第一个
        if (productDetails.getSubscriptionOfferDetails() != null) {
            // One-time products have null offer details, so no offer token is set for them.
            params.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        // Exactly one product goes into each flow, and profileId reads the order store on the
        // calling thread before the flow starts.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build()))
                .setObfuscatedAccountId(accountId)
                .setObfuscatedProfileId(ProductDetailsHelper.profileId(activity, sku))
                .build();
        client.launchBillingFlow(activity, flowParams);
    }

    @Override
    public void queryProductDetails(BillingClient client, String type, List<String> skuList, final ProductDetailsCallback callback) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skuList) {
            // Every id gets the same type, so one call cannot mix one-time products and
            // subscriptions.
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // Only forwards; the caller reads the BillingResult to tell success from
                        // failure.
                        callback.onProductDetailsResponse(billingResult, list);
                    }
                });
    }
}
