/*
 * Uses the older SkuDetails Billing API with the same contract as ProductDetailsQueryHelper. One
 * call queries a list of ids of a single type, and a purchase flow starts from the details object
 * that query returned. Results arrive through onSkuDetailsResponse rather than
 * onProductDetailsResponse.
 */
package details;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import listener.ProductDetailsCallback;

/**
 * Billing 不支持 ProductDetails 时，用 SkuDetails 查询与购买
 */
public class SkuDetailsQueryHelper implements ProductDetailsHelper {

    @Override
    public void launchBillingFlow(BillingClient client, Activity activity, String sku, Object details, String accountId) {
        // details must be a SkuDetails; no offer token is set, and the account and profile ids are
        // filled the same way as in the other helper.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails((SkuDetails) details)
                .setObfuscatedAccountId(accountId)
                .setObfuscatedProfileId(ProductDetailsHelper.profileId(activity, sku))
                .build();
        client.launchBillingFlow(activity, flowParams);
    }

    @Override
    public void queryProductDetails(BillingClient client, String type, List<String> skuList, final ProductDetailsCallback callback) {
        // The id list is passed as given, and the one type applies to every id.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(type).build();
        client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                callback.onSkuDetailsResponse(billingResult, list);
            }
        });
    }
}
