/*
 * The implementer says through isSubscriptionSupported whether subscriptions are queried too, and
 * then receives the combined owned purchases.
 */
package listener;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * 已拥有商品查询：是否同时查询订阅，以及合并后的结果
 */
public interface PurchasesQueryCallback {

    boolean isSubscriptionSupported();

    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
