/*
 * Wraps a Play Billing client so callers can connect, look up product details, start purchases,
 * restore owned purchases and consume or acknowledge tokens. Every request goes through
 * executeServiceRequest. It runs the request at once when connected, queues it while a connection
 * is in progress, or starts one with connectAndRun. A successful setup then picks a
 * product-details helper and drains the queue. Purchase results reach onPurchasesUpdated, move to
 * the main thread, are checked against the public key and are reported as a batch to the
 * InventoryCallback. Failures go to the PayCallback stored by launchPurchaseFlow. initialize must
 * run first, because it builds the client and sets the context, key and listener that everything
 * else uses.
 */
package pay.google;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.common.ad.PayManager;
import com.common.ad.ProductInfo;
import com.common.pay.PayData;
import com.common.pay.PaySqliteHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import details.ProductDetailsHelper;
import details.ProductDetailsQueryHelper;
import details.SkuDetailsQueryHelper;
import listener.ProductDetailsCallback;
import listener.PurchasesQueryCallback;
import listener.SkuDetailsCallback;
import app.diagnostics.Logger2;
import app.pay2.PaymentState;

/**
 * initialize registers this instance as the client's PurchasesUpdatedListener, so the billing
 * library calls onPurchasesUpdated here for every purchase flow result.
 */
public class GooglePayHelper implements PurchasesUpdatedListener {
    private static final String TAG = "PayModule-PayManagerGoogle-GooglePayHelper";

    private Context context;
    private InventoryCallback queryListener;

    //google api接口(BillingClient)，操作Google服务,状态[断开链接,链接中,准备就绪]
    private BillingClient billingClient;
    /**
     * Static, so it is shared by all instances; each initialize call overwrites it, and
     * verifySignature passes it to SignatureVerifier for every purchase.
     */
    private static String publicKey = "";

    /**
     * Verified purchases from the latest update. handlePurchasesUpdated clears it before adding,
     * so it never carries items from one batch into the next.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Together with serviceConnecting this picks the branch in executeServiceRequest; the
     * connection listener in connectAndRun writes both.
     */
    private volatile boolean connected;
    private volatile boolean serviceConnecting;//当前是否属于连接中状态
    /**
     * Tokens already sent for consume or acknowledge. The first such call creates the set, repeats
     * are skipped, and entries leave only through removePendingToken.
     */
    private Set<String> pendingTokens;

    /**
     * Requests made while a connection is in progress. A successful setup runs them in insertion
     * order and clears the list; a failed setup leaves them queued until a later setup succeeds.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>();

    /**
     * 当前商店服务状态
     */
    private int billingResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
    /**
     * Product id of the purchase most recently started by launchPurchaseFlow; while it is empty,
     * handlePurchasesUpdated reports no failure to purchaseCallback.
     */
    private String pendingProductId = "";
    /**
     * Stored by launchPurchaseFlow and used here only to report failures of that purchase.
     */
    private PayCallback purchaseCallback;
    /**
     * Filled lazily from the google-currency.json asset on the first lookup, then reused for every
     * later lookup.
     */
    private Map<String, String> currencyMap;
    /**
     * Chosen by createProductDetailsHelper after each successful setup and null before that, which
     * is why every use of it is wrapped in executeServiceRequest.
     */
    private ProductDetailsHelper productDetailsHelper;


    /**
     * Runs only on the main thread, because onPurchasesUpdated posts it there. OK with a list
     * verifies each purchase and hands the verified ones to queryListener. OK with a null list,
     * user cancel and any other code each report a failure for pendingProductId and record it in
     * PaymentState: cancel uses error code 30003, the rest 30001.
     */
    private void handlePurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchaseList) {
        log("doOnPurchasesUpdated---billingResult:" + billingResult.PP());
        // The list is cleared before the result code is checked, so a failed update also leaves
        // purchases empty.
        purchases.clear();
        if (billingResult.PP() == BillingClient.BillingResponseCode.OK) {//支付成功的回调
            if (purchaseList == null) {
                // A null list with an OK code counts as a failed purchase; with no pending product
                // id nobody is told.
                if (!pendingProductId.equals("")) {
                    //更新购买失败的原因
                    PaymentState.updatePayState(false, pendingProductId);
                    PaymentState.updatePayResult(false, pendingProductId, PaymentState.PURCHASE_FAILED);
                    notifyPurchaseFailed(pendingProductId, PayManager.PAY_FAILED_TIPS, PayManager.PAY_FAILED_TIPS, purchaseCallback);
                }
                return;
            }
            // Purchases that fail signature checks are dropped, so queryListener can receive fewer
            // items than the library sent, or an empty list.
            for (Purchase purchase : purchaseList) {
                verifyAndAddPurchase(purchase);
            }
            //每次加购成功，都要同步当前已购商品
            queryListener.onPurchasesUpdated(purchases);
        } else if (billingResult.PP() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Logger2.d(TAG, "支付失败:用户取消支付 onPurchasesUpdated() - user cancelled ");
            if (!pendingProductId.equals("")) {
                //更新购买失败的原因
                PaymentState.updatePayState(false, pendingProductId);
                PaymentState.updatePayResult(false, pendingProductId, PaymentState.PURCHASE_FAILED);
                notifyFailure(pendingProductId, 30003, PayManager.USER_CANCELED_TIPS, PayManager.USER_CANCELED_TIPS, purchaseCallback);
            }
        } else {
            Logger2.d(TAG, "支付失败:具体原因参照 google error code " + billingResult.PP());
            if (!pendingProductId.equals("")) {
                // This branch calls the failure callback before updating PaymentState, the reverse
                // of the other two branches. Because this code runs on the main thread, onFail
                // runs inline and sees the state before the update.
                notifyPurchaseFailed(pendingProductId, PayManager.PAY_FAILED_TIPS, "unknown resultCode:" + billingResult.PP(), purchaseCallback);
                //更新购买失败的原因
                PaymentState.updatePayState(false, pendingProductId);
                PaymentState.updatePayResult(false, pendingProductId, PaymentState.PURCHASE_FAILED);
            }
        }
    }


    /**
     * Keeps the purchase only when its signed data and signature verify against publicKey; an
     * IOException inside verification counts as a failed check.
     */
    private void verifyAndAddPurchase(final Purchase purchase) {
        //1.验证签名
        if (!verifySignature(purchase.ed(), purchase.Y())) {
            Logger2.d(TAG, "支付失败: 支付商品验签失败 ，请检查项目中Base64EncodedPublicKey值是否正确");
            log("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        log("Got a verified purchase: " + purchase);
        purchases.add(purchase);
    }

    /**
     * 已连接时直接执行，连接中时缓存，否则先连接再执行
     */
    private void executeServiceRequest(Runnable runnable) {
        // Queued runnables run later from onBillingSetupFinished rather than in this call, so
        // callers must not expect the work to finish on return.
        if (connected) {
            runnable.run();
        } else if (serviceConnecting) {
            log("executeServiceRequest is service connecting");
            pendingRunnables.add(runnable);
        } else {
            // The runnable becomes the setup callback of a new connection, so it runs only if that
            // connection succeeds; on failure it is neither run nor queued.
            connectAndRun(runnable);
        }
    }

    private void log(String message) {
        Logger2.info(TAG, message);
    }

    /**
     * 从 google-currency.json 中查询货币代码对应的类型，结果缓存在 currencyMap 中
     */
    private String queryCountryApiTypeByCode(String priceCountryApiCode) {
        // Answers from currencyMap after the first call; a code missing from the JSON, for example
        // any code the asset does not list, yields an empty string.
        Logger2.info(TAG, "queryCountryApiTypeByCode priceCountryApiCode = " + priceCountryApiCode);
        if (currencyMap == null) {
            StringBuilder builder = new StringBuilder();
            try {
                // Lines are joined without separators, which still parses because JSON needs no
                // newlines; a read error is only logged and parsing goes ahead on whatever was
                // read.
                InputStream stream = context.getResources().getAssets().open("google-currency.json");
                InputStreamReader reader = new InputStreamReader(stream);
                BufferedReader bufferedReader = new BufferedReader(reader);
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                bufferedReader.close();
                reader.close();
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.info(TAG, "queryCountryApiTypeByCode read google-currency.json exception");
            }
            String json = builder.toString();
            // The asset must be one flat JSON object mapping string keys to string values for this
            // type to match.
            currencyMap = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
        }
        return currencyMap.containsKey(priceCountryApiCode) ? currencyMap.get(priceCountryApiCode) : "";
    }

    /**
     * Chooses ProductDetailsQueryHelper when the feature check returns OK and
     * SkuDetailsQueryHelper otherwise. Both implement ProductDetailsHelper, so queries and
     * purchase launches do not depend on which one was picked.
     */
    private void createProductDetailsHelper() {
        BillingResult billingResult = billingClient.isFeatureSupported("fff");
        log("product_details Result: " + billingResult);
        if (billingResult.PP() == BillingClient.BillingResponseCode.OK) {
            productDetailsHelper = new ProductDetailsQueryHelper();
        } else {
            productDetailsHelper = new SkuDetailsQueryHelper();
        }
    }

    /**
     * Sends restored purchases down the same path as new ones. On an OK result it builds a fresh
     * OK result and calls onPurchasesUpdated, so restored items are verified and reported to
     * queryListener in the same way.
     */
    private void handleQueryPurchases(final BillingResult billingResult, List<Purchase> purchaseList) {
        Logger2.info(TAG, "已拥有商品查询结束 queryPurchases ");
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (billingClient == null || billingResult.PP() != BillingClient.BillingResponseCode.OK) {
            log("Billing client was null or result code (" + billingResult.PP()
                    + ") was bad - quitting");
            return;
        }
        log("Query inventory was successful.");
        purchases.clear();
        BillingResult res = BillingResult.ed()
                .setResponseCode(BillingClient.BillingResponseCode.OK)
                .AuB();
        onPurchasesUpdated(res, purchaseList);

    }

    /**
     * Only IOException is caught here; any other exception from SignatureVerifier propagates to
     * the caller.
     */
    private boolean verifySignature(String signedData, String signature) {
        try {
            return SignatureVerifier.verifyPurchase(publicKey, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }


    /**
     * Shortcut for generic failures with error code 30001; user cancellation passes 30003 to
     * notifyFailure directly.
     */
    public static void notifyPurchaseFailed(String sku, String errorTips, String errorMessage, PayCallback purchaseCallback) {
        notifyFailure(sku, 30001, errorTips, errorMessage, purchaseCallback);
    }


    /**
     * Delivers onFail on the main thread, inline when the caller is already there and otherwise
     * posted to a main-looper Handler; a null callback makes the call a no-op.
     */
    public static void notifyFailure(final String sku, final int errorCode, final String errorTips, final String errorMessage, final PayCallback purchaseCallback) {
        if (purchaseCallback == null) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            purchaseCallback.onFail(sku, errorCode, errorTips, errorMessage);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    purchaseCallback.onFail(sku, errorCode, errorTips, errorMessage);
                }
            });
        }
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     * 监听支付状态 支付回调，根据不同的状态，对应不同的结果 做回调处理
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable final List<Purchase> purchaseList) {
        // Both the billing library and handleQueryPurchases enter here. The looper check keeps
        // handlePurchasesUpdated, and every callback it triggers, on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handlePurchasesUpdated(billingResult, purchaseList);
        } else {
            // Copied into a final local so the anonymous Runnable can capture it.
            final BillingResult finalBillingResult = billingResult;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handlePurchasesUpdated(finalBillingResult, purchaseList);
                }
            });
        }
    }


    /**
     * 检测设备是否支持订阅
     */
    public boolean isSubscriptionSupported() {
        // Needs billingClient, so initialize must have run; non-OK results are logged, and the
        // method returns true only for OK.
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.PP() != BillingClient.BillingResponseCode.OK) {
            log("areSubscriptionsSupported() got an error response: " + billingResult);
        }
        return billingResult.PP() == BillingClient.BillingResponseCode.OK;
    }


    /**
     * Turns either response shape into ProductInfo objects for callback. Both the SkuDetails and
     * the ProductDetails path store the raw details in productDetailsMap and derive a display
     * price and a currency code. If the result is not OK or the list is null or empty, callback is
     * never called, so callers get no failure signal.
     */
    public void queryProductDetails(String type, List<String> skuList, final SkuDetailsCallback callback) {
        queryProductDetailsAsync(type, skuList, new ProductDetailsCallback() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                             @Nullable List<SkuDetails> skuDetailsList) {

                if (billingResult.PP() == BillingClient.BillingResponseCode.OK
                        && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    Logger2.info(TAG, "加载查询商品详情成功 ： queryProductDetails onSkuDetailsResponse ");
                    List<ProductInfo> mProductInfos = new ArrayList<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (skuDetails != null) {
                            // 更新商品
                            putProductDetails(skuDetails.UH(), skuDetails);
                            //默认是原始价格，这个原始价格包含对应的货币符合信息
                            String priceDisplay = skuDetails.Jjdh();
                            //但是SkuDetails没有提供提取货币前缀和后缀的属性，
                            // 因此我们需要使用正则表达式在价格前缀和后缀之间提取价格。
                            Matcher matcher = Pattern.compile("(\\d.*\\d)").matcher(skuDetails.Jjdh());
                            if (matcher.find()) {
                                priceDisplay = matcher.group(1);
                            }
                            // Only subscription items log their period; the ProductInfo built
                            // below is the same for both types.
                            if (TextUtils.equals(BillingClient.SkuType.SUBS, skuDetails.Jrz())) {
                                log("订阅商品ID ： " + skuDetails.UH() + ",订阅周期： " +
                                        (TextUtils.isEmpty(skuDetails.drMUI()) ? "未知订阅周期" : GooglePayManager.getSubsPeriodName(skuDetails.drMUI())));
                            }
                            ProductInfo info = new ProductInfo();
                            info.setSku(skuDetails.UH());
                            info.setTitle(skuDetails.JN());
                            info.setDescription(skuDetails.AuB());
                            info.setPrice(priceDisplay);
                            // Country code and API code get the same value, and the API type is
                            // then looked up from that value in the currency asset.
                            info.setPriceCountryCode(skuDetails.a());
                            info.setPriceCountryApiCode(skuDetails.a());
                            String priceCountryApiType = queryCountryApiTypeByCode(skuDetails.a());
                            info.setPriceCountryApiType(priceCountryApiType);
                            mProductInfos.add(info);
                        }
                    }
                    if (callback != null) {
                        callback.onProductInfoLoaded(mProductInfos);
                    }
                }
            }

            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                if (billingResult.PP() == BillingClient.BillingResponseCode.OK
                        && productDetailsList != null && !productDetailsList.isEmpty()) {
                    Logger2.info(TAG, "加载查询商品详情成功 ： queryProductDetails onProductDetailsResponse ");
                    List<ProductInfo> mProductInfos = new ArrayList<>();
                    for (ProductDetails productDetails : productDetailsList) {
                        // 更新商品
                        putProductDetails(productDetails.ed(), productDetails);
                        String priceNum = "";
                        String priceCountryCode = "";
                        // One-time products take price and currency code from their single offer;
                        // without that offer both stay empty.
                        if (BillingClient.SkuType.INAPP.equals(productDetails.d())) {
                            if (productDetails.PP() != null) {
                                ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.PP();
                                priceNum = oneTimePurchaseOfferDetails.AuB();
                                priceCountryCode = oneTimePurchaseOfferDetails.ed();
                            }
                        } else if (BillingClient.SkuType.SUBS.equals(productDetails.d())) {
                            // Only the first subscription offer is inspected. Its phases are
                            // scanned for the largest ed() value, and because the test is <=, a
                            // later phase with an equal value wins. For example, values 0, 4990000
                            // and 4990000 select the third phase's PP().
                            if (productDetails.rGojI() != null) {
                                long priceFloat = 0;
                                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.rGojI();
                                ProductDetails.SubscriptionOfferDetails subsOfferDetails = subscriptionOfferDetailsList.get(0);
                                List<ProductDetails.PricingPhase> subphaseList = subsOfferDetails.PP().AuB();
                                for (ProductDetails.PricingPhase pricingPhase : subphaseList) {
                                    if (priceFloat <= pricingPhase.ed()) {
                                        priceNum = pricingPhase.PP();
                                        priceFloat = pricingPhase.ed();
                                    }
                                }
                                // Currency code and period always come from the first phase, which
                                // can differ from the phase whose price was chosen.
                                priceCountryCode = subphaseList.get(0).d();
                                String period = subphaseList.get(0).AuB();
                                log("订阅商品ID ： " + productDetails.ed() + ",订阅周期： " +
                                        (TextUtils.isEmpty(period) ? "未知订阅周期" : GooglePayManager.getSubsPeriodName(period)));
                                // Falls back to the first phase's price when the chosen phase gave
                                // an empty string.
                                if (TextUtils.isEmpty(priceNum)) {
                                    priceNum = subphaseList.get(0).PP();
                                }
                            }
                        }
                        // For a type that matches neither branch, priceNum and priceCountryCode
                        // stay empty, so the price is "" and the API type is looked up for "".
                        log("onProductDetailsResponse---priceNum :" + priceNum + ", priceCountryCode : " + priceCountryCode);
                        //默认是原始价格，这个原始价格包含对应的货币符合信息
                        String priceDisplay = priceNum;
                        //但是SkuDetails没有提供提取货币前缀和后缀的属性，
                        // 因此我们需要使用正则表达式在价格前缀和后缀之间提取价格。
                        Matcher matcher = Pattern.compile("(\\d.*\\d)").matcher(priceNum);
                        if (matcher.find()) {
                            priceDisplay = matcher.group(1);
                        }
                        ProductInfo info = new ProductInfo();
                        info.setSku(productDetails.ed());
                        info.setTitle(productDetails.Jjdh());
                        info.setDescription(productDetails.AuB());
                        info.setPrice(priceDisplay);
                        info.setPriceCountryCode(priceCountryCode);
                        info.setPriceCountryApiCode(priceCountryCode);
                        String priceCountryApiType = queryCountryApiTypeByCode(priceCountryCode);
                        info.setPriceCountryApiType(priceCountryApiType);

                        mProductInfos.add(info);
                    }
                    if (callback != null) {
                        callback.onProductInfoLoaded(mProductInfos);
                    }
                }
            }
        });
    }

    public int getBillingResponseCode() {
        return billingResponseCode;
    }

    /**
     * 根据商品id 以及 对应的 ProductDetails 进行支付购买操作
     * hybrisSkuId：后台对应商品id
     * skuDetails 商品详情
     */
    public void launchPurchaseFlow(final Activity activity, final String hybrisSkuId, final Object skuDetails, PayCallback purchaseCallback) {
        // Returns silently when skuDetails is null, without calling purchaseCallback. Otherwise it
        // stores the callback and pending id before launching, so the later onPurchasesUpdated can
        // report failures for this product. The first locally stored order's orderSign is sent as
        // the account id; with no stored order it is an empty string.
        if (skuDetails == null) {
            log("initiatePurchaseFlow()根据产品详情想谷歌发起购买失败，参数skuDetails为空");
            return;
        }
        this.purchaseCallback = purchaseCallback;
        this.pendingProductId = hybrisSkuId;
        // The database lookup runs synchronously on the calling thread, before any connection
        // work.
        List<PayData> dateList = PaySqliteHelper.getInstance(activity).queryByProductId(hybrisSkuId);
        String accountId = dateList.size() > 0 ? dateList.get(0).orderSign : "";
        log("initiatePurchaseFlow---accountId:" + accountId);

        final String finalAccountId = accountId;

        // If no connection exists yet, the billing flow opens only after setup succeeds.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                productDetailsHelper.launchBillingFlow(
                        billingClient,
                        activity,
                        hybrisSkuId,
                        skuDetails,
                        finalAccountId);
            }
        });
    }

    /**
     * Lets a token be consumed or acknowledged again; an unknown token or a set that was never
     * created is ignored.
     */
    public void removePendingToken(String token) {
        if (pendingTokens != null && pendingTokens.contains(token)) {
            pendingTokens.remove(token);
        }
    }

    /**
     * Keyed by product id, so a later entry for the same id replaces the earlier one. Empty keys
     * and null values are logged and dropped, which also avoids ConcurrentHashMap's rejection of
     * null values.
     */
    public void putProductDetails(String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            log("putProductDetails fail, sku or productDetails is invalid.");
            return;
        }
        productDetailsMap.put(key, value);
    }

    /**
     * The helper queries owned purchases. The PurchasesQueryCallback lets it ask whether
     * subscriptions are supported and passes its result to handleQueryPurchases.
     */
    public void queryPurchases() {
        log("queryPurchases");
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                productDetailsHelper.queryPurchases(billingClient, new PurchasesQueryCallback() {
                    @Override
                    public boolean isSubscriptionSupported() {
                        return GooglePayHelper.this.isSubscriptionSupported();
                    }

                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                        handleQueryPurchases(billingResult, purchaseList);
                    }
                });
            }
        });
    }

    /**
     * Lower-level form of queryProductDetails: callback receives the helper's response unchanged,
     * with no conversion to ProductInfo.
     */
    public void queryProductDetailsAsync(final String type, final List<String> skuList, final ProductDetailsCallback callback) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                productDetailsHelper.queryProductDetails(billingClient, type, skuList, callback);
            }
        });
    }

    /**
     * A read-only view rather than a copy, so it reflects later putProductDetails calls.
     */
    public Map<String, Object> getProductDetails() {
        return Collections.unmodifiableMap(productDetailsMap);
    }

    /**
     * Values are typed Object because each entry is whichever detail object its query path
     * returned: SkuDetails or ProductDetails.
     */
    private final Map<String, Object> productDetailsMap = new ConcurrentHashMap<>();


    /**
     * Sends at most one consume per token until removePendingToken releases it. The result reaches
     * queryListener.onConsumeFinished on the main thread.
     */
    public void consumePurchase(final String token) {
        log("开始消耗此一次性商品 consumeAsync---purchaseToken:" + token);
        // pendingTokens is shared with acknowledgePurchase, so a token already sent for
        // acknowledgement is also skipped here.
        if (pendingTokens == null) {
            pendingTokens = new HashSet<>();
        } else if (pendingTokens.contains(token)) {
            log("当前商品已被消耗 Token was already scheduled to be consumed - skipping...");
            return;
        }
        // Recorded before the request is sent, so the token stays blocked even if the consume
        // later fails.
        pendingTokens.add(token);
        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(final BillingResult billingResult, final String purchaseToken) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    queryListener.onConsumeFinished(purchaseToken, billingResult);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            queryListener.onConsumeFinished(purchaseToken, billingResult);
                        }
                    });
                }
            }
        };
        // Creating a runnable from the request to run once the service is connected
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                ConsumeParams consumeParams =
                        ConsumeParams.PP()
                                .setPurchaseToken(token)
                                .AuB();
                billingClient.consumeAsync(consumeParams, onConsumeListener);
            }
        });
    }

    /**
     * Uses the same de-duplication as consumePurchase but acknowledges the purchase. Its result
     * goes to the same onConsumeFinished callback, so the method alone does not tell the listener
     * which operation finished.
     */
    public void acknowledgePurchase(final String purchaseToken) {
        log("开始通知此非消耗商品 acknowledgePurchase---purchaseToken:" + purchaseToken);
        if (pendingTokens == null) {
            pendingTokens = new HashSet<>();
        } else if (pendingTokens.contains(purchaseToken)) {
            log("Token was already scheduled to be consumed - skipping...");
            return;
        }
        pendingTokens.add(purchaseToken);
        // Generating Acknowledge Response listener
        final AcknowledgePurchaseResponseListener onAcknowledgePurchaseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
                log("onAcknowledgePurchaseResponse---billingResult.getResponseCode():" + billingResult.PP());
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    queryListener.onConsumeFinished(purchaseToken, billingResult);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            queryListener.onConsumeFinished(purchaseToken, billingResult);
                        }
                    });
                }
            }
        };
        // Creating a runnable from the request to run once the service is connected
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Acknowledge the purchase async
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                        .PP()
                        .setPurchaseToken(purchaseToken)
                        .AuB();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, onAcknowledgePurchaseListener);
            }
        });
    }

    /**
     * Must run before any other call: it stores the activity as context, which is later used to
     * read assets, then builds billingClient with this as listener and connects. On success the
     * setup runnable calls onSetupFinished; on failure the connection listener calls onSetupFailed
     * instead.
     */
    public void initialize(Activity activity, String key, InventoryCallback queryListener) {
        this.context = activity;
        // Writes the static field, so the most recent initialize sets the key for every instance.
        this.publicKey = key;
        this.queryListener = queryListener;
        PendingPurchasesParams params = PendingPurchasesParams.ed().PP().AuB();
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases(params).setListener(this).AuB();
        connectAndRun(new Runnable() {
            @Override
            public void run() {
                log("Setup successful. Querying inventory.");
                GooglePayHelper.this.queryListener.onSetupFinished();
            }
        });
    }

    /**
     * Re-queries owned purchases only when the last setup result was OK. After a disconnect the
     * stored code is SERVICE_DISCONNECTED, so nothing is queried.
     */
    public void onResume() {
        log("onResume the manager.");
        if (billingClient != null && getBillingResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryPurchases();
        }
    }


    /**
     * 如果还未连接上google服务 先执行链接，如果链接成功之后执行回调操作
     */
    public void connectAndRun(final Runnable onSetupFinishRunnable) {
        //链接开始
        serviceConnecting = true;

        // Each call starts a new connection with its own listener. On success the helper is
        // created first, because queued requests and the setup runnable both use
        // productDetailsHelper. The flags are set next, then the setup runnable runs, then the
        // queue.
        billingClient.startConnection(new BillingClientStateListener() {
            // Set only after a non-null setup runnable has run; with a null runnable it stays
            // false.
            public boolean alreadyRun = false;

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                log("Setup finished. Response code: " + billingResult.PP());
                //更新当前商店服务状态
                billingResponseCode = billingResult.PP();
                // A repeat setup report on this listener still records the new code above, but
                // returns before touching the flags, the runnable or the queue.
                if (alreadyRun) {
                    log("onBillingSetupFinished. alReadyRun, return.");
                    return;
                }
                //紧接着在OnBillingSetupFinish方法内的BillingResult中获取返回码来判断初始化是否成功
                if (billingResult.PP() == BillingClient.BillingResponseCode.OK) {
                    //初始化成功，看下当前的商品类型是否兼容
                    createProductDetailsHelper();
                    // Set before queued work runs, so requests made from inside those runnables
                    // execute directly instead of being queued again.
                    connected = true;
                    serviceConnecting = false;
                    if (onSetupFinishRunnable != null) {
                        onSetupFinishRunnable.run();
                        alreadyRun = true;
                    }
                    if (!pendingRunnables.isEmpty()) {
                        log(" run cache runnable  ");
                        for (Runnable runnable : pendingRunnables) {
                            runnable.run();
                        }
                        pendingRunnables.clear();
                    }
                } else {
                    // Both flags are cleared so the next request starts a new connection; queued
                    // runnables remain in the list.
                    connected = false;
                    serviceConnecting = false;
                    if(queryListener!=null){
                        queryListener.onSetupFailed();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                log("onBillingServiceDisconnected");
                //更新当前商店服务状态
                billingResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
                connected = false;
                serviceConnecting = false;
            }
        });
    }

}
