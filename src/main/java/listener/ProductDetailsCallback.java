/*
 * Receives a product-details query result; only the method that matches the query style used is
 * called, either the SkuDetails one or the ProductDetails one.
 */
package listener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * 商品详情查询结果：按所用的查询方式回调其一
 */
public interface ProductDetailsCallback {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);

    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
