/*
 * Wraps the Google Play Billing client for in-app and subscription purchases. initSDK builds the
 * client with this object as its purchase listener and connects. Each request method then goes
 * through executeServiceRequest, which reconnects first if the service dropped. Purchases, whether
 * from a live flow or from queryPurchases, pass through onPurchasesUpdated, where each signature
 * is checked and the valid ones are handed to DBTGoogleUpdatesListener. initSDK must run first,
 * because the other methods use the client it creates.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.common.common.UserApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registered as the client's listener in initSDK, so Play delivers every purchase result to
 * onPurchasesUpdated.
 */
public class DBTGooglePayHelper implements PurchasesUpdatedListener {

    // 正式版base64EncodedPublicKey
    private static String BASE_64_ENCODED_PUBLIC_KEY = "";

    // Is setup done
    private boolean mIsServiceConnected;

    // Billing response codes
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    // 更新listener
    private DBTGoogleUpdatesListener mBillingUpdatesListener;

    // Verified purchases
    private final List<Purchase> mPurchases = new ArrayList<>();

    // 需要消费的token集合
    private Set<String> mTokensToBeConsumed;

    // Client used to interact with Google Play Billing
    private BillingClient mBillingClient;

    // Tracks the state of Google Play Billing Response
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    private static final String TAG = "DBT-PayManager";

    /**
     * Callback for the most recently launched purchase. It is replaced on each
     * initiatePurchaseFlow call and used only to report failures from onPurchasesUpdated.
     */
    private DBTGooglePayCallback mBuyCallback;

    // Order ID of the purchase flow most recently launched
    private String launchOrderId = "";


    /**
     * Stores the public key in a static field, so it is shared by all instances. updatesListener
     * must be non-null, because the setup, purchase and consume paths call it directly.
     */
    public void initSDK(Activity activity,String pKey,DBTGoogleUpdatesListener updatesListener){
        BASE_64_ENCODED_PUBLIC_KEY = pKey;
        this.mBillingUpdatesListener=updatesListener;
        mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                // listener to be notified of updates.
                .setListener(this)
                .build();
        // Runs only when the first connection returns OK; a failed connection goes to onInitFail
        // inside startServiceConnection.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                log("Setup successful. Querying inventory.");
                mBillingUpdatesListener.onBillingClientSetupFinished();
            }
        });

    }

    // 服务器链接
    public void startServiceConnection(final Runnable executeOnSuccess) {
        // The result arrives asynchronously. mIsServiceConnected is set only here and in the
        // disconnect callback, and executeServiceRequest reads it to decide whether to reconnect.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                log("Setup finished. Response code: " + billingResponseCode);

                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    // On failure the runnable passed in is not run. onInitFail fires for any
                    // failed connection, including reconnects started by executeServiceRequest.
                    mIsServiceConnected = false;
                    if(mBillingUpdatesListener!=null){
                        mBillingUpdatesListener.onInitFail();
                    }
                }

                // Recorded after the success or failure handling; onResume compares it with 0.
                mBillingClientResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared; the next request made through executeServiceRequest
                // starts a new connection.
                mIsServiceConnected = false;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        log("onPurchasesUpdated---billingResult:"+billingResult.getResponseCode());
        mPurchases.clear();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // An OK result with a null list counts as a failed purchase for the last launched
            // order. An empty launchOrderId means no flow was started, so nothing is reported.
            if(purchases == null){
                if(!launchOrderId.equals("")){
                    // 通知应用购买出现异常
                    notifyBuyError(launchOrderId,PayManager.payFailedTips, mBuyCallback);
                }
                return;
            }
            for(Purchase p:purchases){
                log("purchase:"+p.toString());
            }
            // Each purchase is checked on its own. Ones with bad signatures are logged and
            // dropped, so the listener can receive an empty list.
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
            mBillingUpdatesListener.onPurchasesUpdated(mPurchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            log("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            // launchOrderId is never reset here, so later cancellations or failures are reported
            // against the same order id and callback.
            if(!launchOrderId.equals("")){
                // 通知应用购买用户取消购买
                notifyBuyError(launchOrderId,PayManager.userCanceledTips, mBuyCallback);
            }
        } else {
            log("onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            // The detail carries the raw code: a response code of 6 gives the detail "unknown
            // resultCode:6".
            if(!launchOrderId.equals("")){
                // 通知应用购买失败
                notifyBuyError(launchOrderId,PayManager.payFailedTips, "unknown resultCode:" + billingResult.getResponseCode(), mBuyCallback);
            }
        }

    }

    /**
     * The overloads fill in defaults. With no error, "purchase failed" is used as both error and
     * detail; with a single error string, that string is reused as the detail.
     */
    public static void notifyBuyError(String orderId, DBTGooglePayCallback buyCallback) {
        notifyBuyError(orderId, "purchase failed", buyCallback);
    }

    public static void notifyBuyError(String orderId, String error, DBTGooglePayCallback buyCallback) {
        notifyBuyError(orderId, error, error, buyCallback);
    }

    /**
     * With a null callback, reporting the failure does nothing.
     */
    public static void notifyBuyError(String orderId, String error, String detail, DBTGooglePayCallback buyCallback) {
        if (buyCallback != null) {
            buyCallback.onFail(orderId, error, detail);
        }
    }

    private void handlePurchase(Purchase purchase) {
        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
            log("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        log("Got a verified purchase: " + purchase);

        mPurchases.add(purchase);
    }

    /**
     * Calls DBTGoogleSecurity.verifyPurchase with the key stored by initSDK. An IOException is
     * logged and counted as an invalid signature instead of being thrown.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            return DBTGoogleSecurity.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Fetches owned in-app purchases and, if the device supports subscriptions, subscription
     * purchases too. Both are merged into one list before onQueryPurchasesFinished passes it on to
     * onPurchasesUpdated.
     */
    public void queryPurchases() {
        log("queryPurchases");
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // 查询应用内商品
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(@NonNull BillingResult result,
                                                                 @NonNull List<Purchase> purchasesList) {
                                log("Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                                        + "ms");
                                // The in-app result code is not checked on this branch.
                                // onQueryPurchasesFinished checks it afterwards, so an in-app
                                // error still stops the update there.
                                if (areSubscriptionsSupported()) {
                                    log("support subscriptions");
                                    // 查询订阅商品
                                    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,
                                            new PurchasesResponseListener() {
                                                @Override
                                                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                                                    // If the subscription query fails, no update is
                                                    // delivered, not even for the in-app purchases
                                                    // already fetched.
                                                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                                        Log.e(TAG, "Got an error response trying to query subscription purchases");
                                                    } else {
                                                        // Appends to the list returned by the in-app query,
                                                        // so the listener sees both kinds of purchase in one
                                                        // call.
                                                        purchasesList.addAll(purchases);
                                                        log("onQueryPurchasesFinished---1");
                                                        onQueryPurchasesFinished(result, purchasesList);
                                                    }
                                                }
                                            });
                                } else if (result.getResponseCode()
                                        == BillingClient.BillingResponseCode.OK) {
                                    log("Skipped subscription purchases query since they are not supported");
                                    log("onQueryPurchasesFinished---2");
                                    onQueryPurchasesFinished(result, purchasesList);
                                } else {
                                    log("queryPurchases() got an error response code: " + result.getResponseCode());
                                }
                            }
                        });
            }
        });
    }


    /**
     * Runs the request at once when connected. Otherwise it starts a new connection and runs the
     * request only if that connection returns OK.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    // 判断是否支持订阅商品
    public boolean areSubscriptionsSupported() {
        // A synchronous check; any response code other than OK is treated as unsupported.
        BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            log("areSubscriptionsSupported() got an error response: " + billingResult);
        }
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Quits when the client has been destroyed or the in-app result code is not OK. Otherwise it
     * replays the list as a synthetic OK update, so the purchases get the same signature checks
     * and listener call as a live purchase.
     */
    private void onQueryPurchasesFinished(BillingResult result,List<Purchase> purchasesList) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            log("Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }

        log("Query inventory was successful.");

        // Update the purchases inventory with new list of purchases
        mPurchases.clear();
        onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchasesList);
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    /**
     * Looks up product details for skuList of the given itemType, after reconnecting if needed,
     * and passes the result to listener unchanged.
     */
    public void querySkuDetailsAsync(final String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params =
                        SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);

                mBillingClient.querySkuDetailsAsync(params.build(),new SkuDetailsResponseListener(){
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        listener.onSkuDetailsResponse(billingResult,skuDetailsList);
                    }
                });
            }
        });
    }

    /**
     * Stores buyCallback and buyOrderId before any check. Even a call with null skuDetails
     * replaces the order that later failures are reported against, and that call returns without
     * notifying buyCallback. The purchase outcome arrives later in onPurchasesUpdated.
     */
    public void initiatePurchaseFlow(final Activity activity,String buyOrderId,final SkuDetails skuDetails, DBTGooglePayCallback buyCallback) {
        mBuyCallback = buyCallback;
        launchOrderId = buyOrderId;
        if(skuDetails==null){
            log("initiatePurchaseFlow()根据产品详情想谷歌发起购买失败，参数skuDetails为空");
            return;
        }
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                log("initiatePurchaseFlow()根据产品详情想谷歌发起购买："+skuDetails.toString());
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                // The BillingResult returned here is not checked.
                mBillingClient.launchBillingFlow(activity, purchaseParams);
            }
        });
    }

    /**
     * Lets a token be sent through consumeAsync or acknowledgePurchase again; until this is
     * called, a token is skipped after its first request.
     */
    public void removeToBeConsumed(String purchaseToken){
        if(mTokensToBeConsumed!=null){
            if (mTokensToBeConsumed.contains(purchaseToken)) {
                mTokensToBeConsumed.remove(purchaseToken);
            }
        }
    }

    /**
     * Sends each token at most once until removeToBeConsumed clears it. The token set is shared
     * with acknowledgePurchase, so a token acknowledged earlier is skipped here too. The set is
     * created on first use.
     */
    public void consumeAsync(final String purchaseToken) {
        log("consumeAsync---purchaseToken:"+purchaseToken);
        // If we've already scheduled to consume this token - no action is needed (this could happen
        // if you received the token when querying purchases)
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            log("Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Reports through the same listener method that acknowledgePurchase uses. The
                // token stays in the set whatever the result.
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult);
            }
        };

        // Creating a runnable from the request to use it inside our connection retry policy below
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                ConsumeParams params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken).build();
                mBillingClient.consumeAsync(params, onConsumeListener);
            }
        });
    }

    /**
     * Uses the same shared token set and skip rule as consumeAsync, and reports through
     * onConsumeFinished in the same way.
     */
    public void acknowledgePurchase(final String purchaseToken) {
        log("acknowledgePurchase---purchaseToken:"+purchaseToken);
        // If we've already scheduled to consume this token - no action is needed (this could happen
        // if you received the token when querying purchases)
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            log("Token was already scheduled to be consumed - skipping...");
            return;
        }
        mTokensToBeConsumed.add(purchaseToken);

        // AcknowledgePurchaseResponseListener
        final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                log("onAcknowledgePurchaseResponse---billingResult.getResponseCode():"+billingResult.getResponseCode());
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, billingResult);
            }
        };

        // Creating a runnable from the request to use it inside our connection retry policy below
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Acknowledge the purchase async
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                mBillingClient.acknowledgePurchase((acknowledgePurchaseParams), acknowledgePurchaseResponseListener);
            }
        });
    }

    /**
     * Only a ready client is ended and cleared. Once it is cleared, onResume skips queries and
     * onQueryPurchasesFinished drops its results.
     */
    public void destroy() {
        log("Destroying the manager.");

        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }


    /**
     * Queries only if the client still exists and setup finished with code 0, the value of
     * BillingResponseCode.OK.
     */
    public void onResume() {
        log("onResume the manager.");
        if (mBillingClient != null && getBillingClientResponseCode() == 0) {
            // Note: We query purchases in onResume() to handle purchases completed by the user
            // while this app was in background
            queryPurchases();
        }
    }

    /**
     * All debug output goes through UserApp.LogD under the DBT-PayManager tag.
     */
    private void log(String msg) {
        UserApp.LogD(TAG, msg);
    }
}
