/*
 * Events from the billing helper: connection setup success or failure, verified purchases, and the
 * result of consuming a purchase token.
 */
package pay.google;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * GooglePayHelper 的回调：连接完成或失败、已验签的购买、消耗或确认的结果
 */
public interface InventoryCallback {

    void onSetupFinished();

    void onPurchasesUpdated(List<Purchase> purchases);

    void onConsumeFinished(String purchaseToken, BillingResult result);

    void onSetupFailed();
}
