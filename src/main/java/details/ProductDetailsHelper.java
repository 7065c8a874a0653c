/*
 * Defines the billing operations that have one implementation per Billing query style, so callers
 * can use either without knowing which. Both implementations share the purchase query and the
 * profile id lookup given here. queryPurchases chains two asynchronous queries, one-time products
 * first and subscriptions second, and merges them into a single callback. profileId reads the
 * order store so each purchase flow carries the product's most recently saved order number.
 */
package details;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.common.pay.PayData;
import com.common.pay.PaySqliteHelper;

import java.util.ArrayList;
import java.util.List;

import listener.ProductDetailsCallback;
import listener.PurchasesQueryCallback;

/**
 * 按 Billing 所支持的接口（ProductDetails 或 SkuDetails）查询商品、发起购买、查询已拥有的商品
 */
public interface ProductDetailsHelper {

    /**
     * 发起购买：obfuscatedAccountId 为订单签名，obfuscatedProfileId 为该商品最近保存的订单号
     */
    void launchBillingFlow(BillingClient client, Activity activity, String sku, Object details, String accountId);

    /**
     * type is handed unchanged to the Billing query; the result reaches the callback
     * asynchronously, not as a return value.
     */
    void queryProductDetails(BillingClient client, String type, List<String> skuList, ProductDetailsCallback callback);

    /**
     * 查询一次性商品，支持订阅时再查询订阅，合并后回调一次
     */
    default void queryPurchases(final BillingClient client, final PurchasesQueryCallback callback) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult inAppResult, List<Purchase> inApp) {
                        // A failed in-app query, or no subscription support, ends here: the
                        // callback gets the in-app result as it is and no subscription query is
                        // made.
                        if (inAppResult.getResponseCode() != BillingClient.BillingResponseCode.OK || !callback.isSubscriptionSupported()) {
                            callback.onQueryPurchasesResponse(inAppResult, inApp);
                            return;
                        }
                        // Copied into a new list so subscriptions can be appended without changing
                        // the list Billing returned.
                        final List<Purchase> all = new ArrayList<>(inApp);
                        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(BillingResult subsResult, List<Purchase> subs) {
                                        // A failed subscription query drops only the
                                        // subscriptions: with 2 in-app purchases and a failed subs
                                        // query the callback still gets OK and 2 purchases.
                                        if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            all.addAll(subs);
                                        }
                                        // inAppResult is reported rather than subsResult, so the
                                        // caller sees OK whenever the in-app query succeeded.
                                        callback.onQueryPurchasesResponse(inAppResult, all);
                                    }
                                });
                    }
                });
    }

    /**
     * 该商品最近保存的订单号（buy 时写入订单库），没有时为空
     */
    static String profileId(Context context, String sku) {
        // The first row is taken as the latest; which row comes first depends on the order used by
        // queryByProductId.
        List<PayData> rows = PaySqliteHelper.getInstance(context).queryByProductId(sku);
        // With no saved row the profile id is an empty string, not null.
        return rows.isEmpty() ? "" : rows.get(0).orderNum;
    }
}
