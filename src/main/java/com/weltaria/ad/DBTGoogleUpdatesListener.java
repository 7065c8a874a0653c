package com.weltaria.ad;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Listener interface for purchase updates which happen when, for example, the user buys something
 * within the app or by initiating a purchase from Google Play Billing
 */
public interface DBTGoogleUpdatesListener {
    /**
     * Called when purchases are updated.
     * It will be called on the following events:
     * <ul>
     * <li> New purchase is reported
     * <li> Previously unconsumed purchase is fetched by queryPurchases()
     * </ul>
     *
     * @param purchases the purchases whose signature was verified
     */
    void onPurchasesUpdated(List<Purchase> purchases);

    /**
     * Called when the billing client setup finished successfully.
     */
    void onBillingClientSetupFinished();

    /**
     * On finished of consume or acknowledge purchase.
     */
    void onConsumeFinished(String token, BillingResult result);


    // 初始化失败
    void onInitFail();
}
