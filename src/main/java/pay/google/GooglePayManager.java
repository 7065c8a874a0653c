/*
 * Keeps the local record of Google Play billing orders and moves each order from purchase through
 * server confirmation, event reporting and acknowledge or consume. Orders live in payCache, a map
 * from product id to order beans that is written to shared preferences as JSON after each change.
 * buy adds an entry, and the purchases-updated callback registered in init marks matching entries
 * paid and hands them to dispose. Subscription tokens found among purchases go to a server query
 * whose answers fill subsCache, are compared with the last saved snapshot to report renewals and
 * expiries, and then answer queued getSubscriptionResult calls. init must run first because it
 * sets the context, reloads the caches and creates the billing helper.
 */
package pay.google;

import listener.ProductDetailsCallback;
import listener.SkuDetailsCallback;
import torrotra.StatisticsHelper;
import app.diagnostics.MessageDialogHelper;
import app.diagnostics.DisplayUtils;
import app.diagnostics.PriceFormatter;
import app.helper.UserAppHelper;
import app.net.ResultCallback;
import app.pay2.OrderPayManager;
import order.OrderStatusHelper;
import pay.DataCallback;
import app.diagnostics.Logger2;
import pay.ProductConfigManager;
import torrotra.GameInfoProvider;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.common.ad.GoogleMachineEnum;
import com.common.ad.PayGoogleBean;
import com.common.ad.PayManager;
import com.common.ad.ProductInfo;
import com.common.ad.googlepay.PayConstant;
import com.common.ad.googlepay.QuerySubsRequest;
import com.common.ad.googlepay.QuerySubsResponse;
import com.common.ad.googlepay.QuerySubsHelper;
import com.common.ad.googlepay.bean.QuerySubsResponseV3;
import com.common.common.AppType;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.pay.PayData;
import com.common.pay.PayManagerCom;
import com.common.pay.PaySqliteHelper;
import com.common.pay.PayStatisticUtil;
import com.common.route.pay.callback.SubscriptionResultCallback;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager {

    /**
     * Product id to every cached order bean for it. putData and removeData keep one list per id.
     * loadPayCache replaces the whole map with the one parsed from preferences, so code has to
     * read the field each time rather than hold on to an old reference.
     */
    private Map<String, List<PayGoogleBean>> payCache = new ConcurrentHashMap<>();

    /**
     * Product id to the newest subscription status from the server, holding either a legacy Status
     * or a V3 order DTO. querySubs clears and refills it, and putLocalSubsCache saves it as the
     * snapshot that the next refreshSubsCache compares against.
     */
    private Map<String, Object> subsCache = new ConcurrentHashMap<>();

    /**
     * Snapshot of subsCache as saved at the end of the previous refresh, reloaded from preferences
     * by refreshSubsCache. Gson turns its Object values back into LinkedTreeMap rather than the
     * typed status classes, so their fields are read by key name.
     */
    private Map<String, Object> localSubsCache = new ConcurrentHashMap<>();
    /**
     * Product id to the store details returned by loadProductInfo, read by getProductInfo; a
     * repeat load for the same id overwrites the entry.
     */
    private Map<String, ProductInfo> productInfoCache = new ConcurrentHashMap<>();

    /**
     * Product id to the last non-empty expiry string passed to doSubsCallback, saved under its own
     * preference key so that a later answer with no status can still report the subscription
     * active until that time.
     */
    private Map<String, String> expiryTimeCache = new ConcurrentHashMap<>();

    /**
     * Billing helper created in init; buy and loadProductInfo return early when it is still null.
     */
    private GooglePayHelper payHelper;

    /**
     * Product ids waiting for a subscription answer. getSubscriptionResult inserts at index 0 and
     * the finish callback removes the last element, so ids are answered first in, first out, one
     * per finished pass.
     */
    private Vector<String> pendingSubsQueue = new Vector<>();

    /**
     * The Activity passed to init; showToast and doQuerySubsAsync cast it back to Activity to post
     * work to the UI thread.
     */
    private Context context;

    /**
     * The one callback waiting for the current subscription pass to end. doQuerySubsAsync stores
     * it while the pass runs and clears it just before calling it, so a second waiter registered
     * before the end replaces the first.
     */
    private volatile QuerySubsCallback queryCallback;

    /**
     * Set while a server subscription query is in flight so that querySubs ignores overlapping
     * calls; both the success and the failure path reset it.
     */
    private boolean querySubsRunning = false;

    /**
     * Becomes true once the purchase list has been processed or billing setup has failed;
     * restoreProduct and restorePurchases return empty results until then.
     */
    private boolean restoreDone = false;

    /**
     * -访问paySuccessCache&querySubs回调期间，数据未准备好
     */
    public volatile boolean querySubsDone = false;

    /**
     * Host callback that reports orders to the server, logs events and receives failure notices;
     * dispose uses it for every cached order it moves forward.
     */
    private PayCallback payCallback;

    /**
     * Set to null by checkIsAlreadyBuy; when it is present, each completed subscription pass calls
     * its onRetryPay.
     */
    private BuyCheckCallback buyCheckCallback;

    /**
     * Latest callback given to getSubscriptionResult. doSubsCallback reports each answer to it,
     * and whether it is set decides if status 3 triggers a retry.
     */
    private SubscriptionResultCallback subscriptionCallback;

    /**
     * Time in milliseconds of the last refresh that actually ran; refreshSubsCache skips calls
     * made within 2000 ms of it.
     */
    private long lastSubsEventTime;

    /**
     * Products that have a purchase not yet in the PURCHASED state, rebuilt on each purchases
     * update; cached beans still in INIT for these ids are not reported as failed.
     */
    private List<String> pendingSkus = new ArrayList<>();

    /**
     * Receives a bean after dispose has moved it on, so the caller can save it; init passes one
     * that calls putData.
     */
    private interface BeanConsumer {

        /**
         * Called with the same bean dispose was given, after its state field has been updated.
         */
        void accept(PayGoogleBean bean);
    }

    private void log(String content) {
        Logger2.debug("PayModule-PayManagerGoogle-GooglePayUtil", content);
    }

    /**
     * Reads the order cache back from the "google_pay_cache" preference using the same Gson setup
     * as savePayCache. An empty string leaves the map cleared; otherwise the field is replaced by
     * the map Gson builds.
     */
    private void loadPayCache() {
        payCache.clear();
        String spData = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "google_pay_cache", "");
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Type type = new TypeToken<ConcurrentHashMap<String, List<PayGoogleBean>>>() {
        }.getType();
        if (!TextUtils.isEmpty(spData)) {
            payCache = gson.fromJson(spData, type);
        }

        log(" 取sp 支付数据 getSPData：" + spData);
        log(" 取sp 支付数据 getSPData  paySuccessCache：" + payCache);
    }

    /**
     * Writes the whole order map as JSON under the key loadPayCache reads, so every putData and
     * removeData rewrites the full cache rather than a single entry.
     */
    private void savePayCache() {
        log(" 存sp数据 putSPData:" + payCache);

        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        if (payCache != null) {
            String json = gson.toJson(payCache);
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "google_pay_cache", json);
        }
    }

    /**
     * Restores the sku-to-expiry map from its own preference; with no saved data the map is left
     * empty after the clear.
     */
    private void loadExpiryTimeCache() {
        expiryTimeCache.clear();
        String json = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "google_expiry_time_cache", "");
        Gson gson = new Gson();
        Type type = new TypeToken<ConcurrentHashMap<String, String>>() {
        }.getType();
        if (!TextUtils.isEmpty(json)) {
            expiryTimeCache = gson.fromJson(json, type);
        }
    }

    /**
     * Saves the expiry map; doSubsCallback calls it only when a sku's expiry string has changed.
     */
    private void putExpiryTimeCache() {
        Gson gson = new Gson();
        if (expiryTimeCache != null) {
            String json = gson.toJson(expiryTimeCache);
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "google_expiry_time_cache", json);
        }
    }

    /**
     * Persisted count of detected renewals, one value shared by all subscription products and
     * defaulting to 0; it is reset to 0 when a pass finds no active subscription or no
     * subscription tokens at all.
     */
    private int getRenewCount() {
        return SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), "google_subs_renew_count", 0);
    }

    private void persistRenewCount(int renewCount) {
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(), "google_subs_renew_count", renewCount);
    }

    /**
     * Saves the current subsCache, not localSubsCache, as the snapshot that the next
     * refreshSubsCache compares with; Gson writes the typed status fields, which later come back
     * as LinkedTreeMap.
     */
    private void putLocalSubsCache() {
        log("putLocalSubsCache");

        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Map<String, Object> local = subsCache;
        if (local != null) {
            String json = gson.toJson(local);
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "google_subs_local_cache", json);
        }
    }

    /**
     * Turns a raw status into the code handed to the subscription callback: 3 re-runs the query, 0
     * is resolved to 1 or 2 from the cached expiry, and any other value passes through unchanged.
     * A non-empty expiry string first updates the cache so that later status-0 answers can fall
     * back on it.
     */
    private void doSubsCallback(String sku, String orderNo, int status, String expiryTimeStr) {
        log("doSubsCallback---productId:" + sku + ",orderId:" + orderNo + ",status:" + status + ",expiryTimeStr:" + expiryTimeStr);

        // 3：重新查询订阅结果
        if (status == 3 && subscriptionCallback != null) {
            // Status 3 is not delivered to the callback; the sku is queued again through
            // retrySubsResult, so the caller later gets a final answer from a fresh pass. With no
            // callback set, status 3 falls through and only reaches the statistics event.
            PayStatisticUtil.getInstance().querySubsRetryEvent(sku, orderNo, status, expiryTimeStr);
            retrySubsResult(sku, subscriptionCallback);
            return;
        }

        if (expiryTimeStr != null && !TextUtils.isEmpty(expiryTimeStr)) {
            // Preferences are written only when the string differs from the cached one, avoiding a
            // save for every repeated answer.
            if (!expiryTimeStr.equals(expiryTimeCache.get(sku))) {
                expiryTimeCache.put(sku, expiryTimeStr);
                putExpiryTimeCache();
            }
        }

        // 0：没有订阅状态，用缓存的到期时间判断
        if (status == 0) {
            status = 2;//expired
            String cacheCurExpiry = expiryTimeCache.get(sku);
            if (!TextUtils.isEmpty(cacheCurExpiry)) {
                Date now = new Date();
                // The cached expiry is compared as text with the current local time in the same
                // "yyyy-MM-dd HH:mm:ss" layout; the fields are fixed width and run from year down
                // to second, so a larger string means a later time. An expiry later than now gives
                // status 1 with that expiry; otherwise the status stays 2 and the passed expiry is
                // kept.
                String curTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
                if (cacheCurExpiry.compareTo(curTimeStr) > 0) {//未过期
                    expiryTimeStr = cacheCurExpiry;//传缓存的到期时间
                    status = 1;//active
                }
            }
        }

        // Reported with the final status, after any status-0 resolution.
        PayStatisticUtil.getInstance().querySubsCompleteEvent(sku, orderNo, status, expiryTimeStr);

        if (subscriptionCallback != null) {
            subscriptionCallback.getSubscriptionResultCallBack(sku, orderNo, status, expiryTimeStr);
        }
    }

    /**
     * Adds or updates a bean in its product's list and then saves the whole cache; a null bean or
     * one without a product id is ignored. The version is stamped with the current app version
     * name first, so combineCacheDataTypeTwo copies that value into merged entries.
     */
    private void putData(PayGoogleBean cacheBean) {
        log("saveData---cacheBean:" + cacheBean);

        if (cacheBean == null) {
            return;
        }
        if (cacheBean.getProId() == null) {
            return;
        }
        cacheBean.setVersion(getAppVersionName());
        List<PayGoogleBean> payGoogleBeanList = payCache.get(cacheBean.getProId());
        if (payGoogleBeanList == null) {
            List<PayGoogleBean> list = new ArrayList<>();
            list.add(cacheBean); // 不存在就直接存！
            payCache.put(cacheBean.getProId(), list);
        } else {
            boolean has = false;
            for (int i = 0; i < payGoogleBeanList.size(); i++) {
                PayGoogleBean bStr = payGoogleBeanList.get(i);
                // Merge rules for each existing entry: the same order number replaces it outright,
                // and otherwise a cached type 2 bean for the same product absorbs the new bean's
                // fields. Every entry is checked, so one call can update several. Example: the
                // list holds a type 2 bean with order A and buy adds order B for that product; the
                // old bean takes B's order number, price and token, and no second entry is added.
                if (bStr.getPayOrderNo().equals(cacheBean.getPayOrderNo())) {
                    payGoogleBeanList.set(i, cacheBean);
                    has = true;
                } else if (bStr.getType() == 2 && bStr.getProId().equals(cacheBean.getProId())) {// type 2 且proid相同的话，只保存一份
                    payGoogleBeanList.set(i, combineCacheDataTypeTwo(bStr, cacheBean));
                    has = true;
                }
            }
            if (!has) {
                payGoogleBeanList.add(cacheBean);
            }
            payCache.put(cacheBean.getProId(), payGoogleBeanList);
        }
        savePayCache();
    }

    /**
     * Folds a newer bean into a cached type 2 bean in place and returns the cached one; name,
     * price, both order numbers, token and version come from the new bean.
     */
    private PayGoogleBean combineCacheDataTypeTwo(PayGoogleBean bStr, PayGoogleBean cBean) {

        log("combineCacheDataTypeTwo---oldBean:" + bStr + ",newBean:" + cBean);
        // 交易ID 可以变
        bStr.setProductName(cBean.getProductName());
        bStr.setPrice(cBean.getPrice());
        bStr.setPayOrderNo(cBean.getPayOrderNo());
        bStr.setGoogleToken(cBean.getGoogleToken());

        // 缓存状态已到支付成功而新状态未到时，保留缓存状态
        int new_stateMachine = cBean.getStateMachine();
        int cache_stateMachine = bStr.getStateMachine();
        // The state never drops back below PAY_SUCCESS. If the cached bean is at PAY_SUCCESS or
        // later and the new one is below it, such as the state 0 bean that buy creates, the cached
        // state stays. Otherwise the new state wins, even when it is lower than the cached one but
        // still at or above PAY_SUCCESS.
        if (cache_stateMachine >= GoogleMachineEnum.PAY_SUCCESS.code && cBean.getStateMachine() < GoogleMachineEnum.PAY_SUCCESS.code) {
            new_stateMachine = bStr.getStateMachine();
        }
        bStr.setStateMachine(new_stateMachine);

        // 版本号以新的为主
        bStr.setVersion(cBean.getVersion());
        bStr.setPlatOrderNo(cBean.getPlatOrderNo());

        log("combineCacheDataTypeTwo---result:" + bStr);
        return bStr;
    }

    /**
     * Marks the bean instead of deleting it. The last bean in the product's list whose order
     * number matches is set to PAY_FAIL, and the cache is saved even when nothing matched. A null
     * sku or order returns without saving.
     */
    private void removeData(String sku, String orderNo) {
        log("removeData---proId:" + sku + ",orderNo:" + orderNo);

        if (sku == null) {
            return;
        }
        if (orderNo == null) {
            return;
        }
        List<PayGoogleBean> payGoogleBeanList = payCache.get(sku);
        if (payGoogleBeanList != null) {
            boolean hasRemove = false;
            for (int i = payGoogleBeanList.size() - 1; i >= 0; i--) {
                PayGoogleBean bStr = payGoogleBeanList.get(i);
                if (bStr.getPayOrderNo().equals(orderNo)) {
                    bStr.setStateMachine(GoogleMachineEnum.PAY_FAIL.code);
                    payGoogleBeanList.set(i, bStr);
                    hasRemove = true;
                    break;
                }
            }
            if (hasRemove) {
                payCache.put(sku, payGoogleBeanList);
            }
        }
        savePayCache();
    }

    /**
     * Version name of this app's package, used to stamp cached beans; any exception, including one
     * thrown before init has set the context, yields "0".
     */
    public String getAppVersionName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Takes the product type from the SDK product config when the app type is SDK, otherwise from
     * the built-in pay item table; an id missing from that table counts as type 2. Elsewhere in
     * this class type 3 is handled as a subscription, type 1 purchases are consumed, and types 2
     * and 3 are acknowledged.
     */
    public int getProductType(String sku) {
        int type;
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            type = ProductConfigManager.getInstance().getProduct(sku).getType();
        } else {
            PayConstant.PayItem productItem = PayConstant.PayItem.getItemByPayId(sku);
            if (productItem == null) {
                type = 2;
            } else {
                type = productItem.type;
            }
        }
        return type;
    }

    /**
     * Uses the same two sources as getProductType; an id missing from the table gives an empty
     * description.
     */
    public String getProductDesc2(String sku) {
        String desc;
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            desc = ProductConfigManager.getInstance().getProduct(sku).getProductDesc();
        } else {
            PayConstant.PayItem productItem = PayConstant.PayItem.getItemByPayId(sku);
            if (productItem == null) {
                desc = "";
            } else {
                desc = productItem.des;
            }
        }
        return desc;
    }

    /**
     * Same lookup; an empty name returned here makes restoreProduct return no order.
     */
    public String getProductName2(String sku) {
        String name;
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            name = ProductConfigManager.getInstance().getProduct(sku).getProductName();
        } else {
            PayConstant.PayItem productItem = PayConstant.PayItem.getItemByPayId(sku);
            if (productItem == null) {
                name = "";
            } else {
                name = productItem.title;
            }
        }
        return name;
    }

    /**
     * The price arrives as text from either source, with "0.00" for an id missing from the table,
     * and is converted to float through PriceFormatter.
     */
    public float getPrice2(String sku) {
        String funcPrice;
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            funcPrice = "" + ProductConfigManager.getInstance().getProduct(sku).getPrice();
        } else {
            PayConstant.PayItem productItem = PayConstant.PayItem.getItemByPayId(sku);
            if (productItem == null) {
                funcPrice = "0.00";
            } else {
                funcPrice = productItem.price;
            }
        }
        return (float) PriceFormatter.toDouble(funcPrice);
    }

    /**
     * Returns the live map itself, so callers see the cached beans and any change they make to
     * them.
     */
    public Map<String, List<PayGoogleBean>> getPayCache() {
        return payCache;
    }

    /**
     * Returns restoreDone, which becomes true after the purchase pass or a setup failure has
     * finished.
     */
    public boolean isNeedRestore() {
        log("isNeedRestore---isQueryRestoreDone:" + restoreDone);
        return restoreDone;
    }

    /**
     * 返回已加载的商品信息
     *
     * @param sku 商品id
     * @return productInfo json 字符串
     */
    public String getProductInfo(String sku) {
        // An empty sku, or one that loadProductInfo has not yet filled, gives ""; otherwise the
        // cached info is returned as Gson JSON.
        log("getProductInfo---sku:" + sku);
        if (TextUtils.isEmpty(sku)) {
            return "";
        }
        ProductInfo productInfo = productInfoCache.get(sku);
        if (productInfo != null) {
            Gson gson = new Gson();
            String ptInfo = gson.toJson(productInfo);
            log("getProductInfo---result:" + ptInfo);
            return ptInfo;
        }
        return "";
    }

    /**
     * Compares the snapshot saved last time with the fresh subsCache to detect renewals and
     * expiries, then saves subsCache as the new snapshot. It runs at most once per 2000 ms: the
     * first call runs because lastSubsEventTime starts at 0, and a call 1500 ms after a run
     * returns at once without saving anything.
     */
    private void refreshSubsCache() {
        log("subsEvent");
        long curTime = System.currentTimeMillis();
        if ((curTime - lastSubsEventTime) <= 2000) {
            return;
        }

        lastSubsEventTime = curTime;

        log("do---subsEvent");
        // 对比expiryTime，获取续订次数
        Gson gson;
        String localSubsCacheJson;
        Type type;

        // With no saved snapshot the cleared map stays empty, so nothing is reported and only the
        // new snapshot is written.
        localSubsCache.clear();

        //得到最新的缓存
        localSubsCacheJson = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), "google_subs_local_cache", "");
        gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        type = new TypeToken<ConcurrentHashMap<String, Object>>() {
        }.getType();
        if (localSubsCacheJson != null && !localSubsCacheJson.equals("")) {
            localSubsCache = gson.fromJson(localSubsCacheJson, type);
        }

        int renewCount = 0;
        if (localSubsCache != null && localSubsCache.size() > 0) {
            for (Map.Entry<String, Object> entryCache : localSubsCache.entrySet()) {
                String keyCache = entryCache.getKey();
                Object valueCache = entryCache.getValue();

                Object valueStatus = subsCache.get(keyCache);
                String onlineTimeStr = "", cacheTimeStr = "";
                int onlineTimeExpired = -1;
                int cacheTimeExpired = -1;
                // Only ids present in both maps are compared. Legacy entries read isExpired and
                // expiryTimeStr by name; V3 entries hold the end time as a long, which is
                // formatted here in the default time zone to match the layout of the online
                // string. An id missing from subsCache leaves both strings empty and both flags at
                // -1, so no event fires.
                if (valueStatus instanceof QuerySubsResponse.Status && valueCache instanceof LinkedTreeMap) {
                    QuerySubsResponse.Status onlineStatus = (QuerySubsResponse.Status) valueStatus;
                    LinkedTreeMap cacheStatus = (LinkedTreeMap) valueCache;
                    onlineTimeExpired = onlineStatus.getIsExpired();
                    onlineTimeStr = onlineStatus.getExpiryTimeStr();
                    cacheTimeExpired = PriceFormatter.toInt(cacheStatus.get("isExpired"), -1);
                    // The cached legacy Status holds its expiry as expiryTimeStr, in the same layout as the online one.
                    cacheTimeStr = PriceFormatter.asString(cacheStatus.get("expiryTimeStr"), "");
                } else if (valueStatus instanceof QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO) {
                    QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO onlineStatus = (QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO) valueStatus;
                    LinkedTreeMap cacheStatus = (LinkedTreeMap) valueCache;
                    onlineTimeExpired = onlineStatus.getIsExpired();
                    onlineTimeStr = onlineStatus.getEndTimeOfPeriod();
                    cacheTimeExpired = PriceFormatter.toInt(cacheStatus.get("isExpired"), -1);
                    long endTimeOfPeriod = PriceFormatter.toLong(cacheStatus.get("endTimeOfPeriod"));
                    cacheTimeStr = DisplayUtils.formatDate(endTimeOfPeriod, "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
                }
                // A product that was not expired in the snapshot (0) but is expired online (1) is
                // reported as over.
                if (cacheTimeExpired == 0 && onlineTimeExpired == 1) {
                    reportSubsOver(keyCache);
                }

                // Text comparison of the two expiry strings in the same layout; a later online
                // expiry counts as one renewal. Example: the stored count is 2 and one product's
                // expiry has moved forward, so the count becomes 3, is saved and is sent with the
                // renew event. Several products renewing in one pass each add one.
                int result = onlineTimeStr.compareTo(cacheTimeStr);
                log("localCacheTimeStr:" + cacheTimeStr + ",currentCacheTimeStr:" + onlineTimeStr);
                if (result > 0) {// 线上到期时间更晚，算作续订
                    renewCount = getRenewCount();
                    renewCount++;
                    persistRenewCount(renewCount);
                    reportSubsRenew(keyCache, renewCount);
                }
            }
        }
        //更新缓存
        putLocalSubsCache();
    }

    /**
     * Sends an event without a count; reportSubsEvent leaves out the count attribute when it is 0.
     */
    private void reportPayEvent(String eventName, String sku) {
        reportSubsEvent(eventName, sku, 0);
    }

    /**
     * Builds the attribute map with the game name and sku, plus subscriptions_count when it is
     * non-zero, and logs it under the event name; a null or empty name sends nothing.
     */
    private void reportSubsEvent(String eventName, String sku, int subCount) {
        if (eventName == null || eventName.isEmpty()) {
            return;
        }
        String gameName = GameInfoProvider.getInstance().getGameName();
        Logger2.debug("PayModule-PayManagerGoogle-GooglePayUtil", "payEvent---sku:" + sku + ",gameName:" + gameName + ",subscriptions_count:" + subCount);

        HashMap<String, Object> map = new HashMap<>();
        if (subCount != 0) {
            map.put("subscriptions_count", subCount);
        }
        map.put("game_name", gameName);
        map.put("sku", sku);
        StatisticsHelper.logWithAttribute(eventName, map);
    }

    /**
     * Reports a renewal together with the running count from refreshSubsCache.
     */
    public void reportSubsRenew(String sku, int renewCount) {
        Logger2.debug("PayModule-PayManagerGoogle-GooglePayUtil", "subscriptionRenewEvent---sku:" + sku + ",count:" + renewCount);

        reportSubsEvent("subscriptions_renew", sku, renewCount);
    }

    /**
     * Reports that a subscription went from active to expired.
     */
    public void reportSubsOver(String sku) {
        Logger2.debug("PayModule-PayManagerGoogle-GooglePayUtil", "subscriptionOverEvent---sku:" + sku);

        reportPayEvent("subscriptions_over", sku);
    }

    /**
     * Applies fetched store details to an order. It reads the price in micros and the currency
     * from either a legacy SkuDetails or a ProductDetails, writes the real price into the cached
     * beans and saves a PayData row for the order. It then reports the currency and, when the last
     * flag is set, starts the purchase flow; buy passes its startPay as that flag.
     */
    private void handleSkuDetails(final Activity context, final Object object, String ORDER_NO, String productId, String productName, Float price, final CurrencyListener restoreCallback, boolean isRestorePay) {
        String productId2 = "";

        String exceptTips = "未知订阅周期";
        String currencyCode = "";
        long priceMicros = 0;
        // For SkuDetails the price and currency come straight from the object, and subscriptions
        // also log their billing period.
        if (object instanceof SkuDetails) {
            SkuDetails skuDetails = (SkuDetails) object;
            priceMicros = skuDetails.getPriceAmountMicros();
            currencyCode = skuDetails.getPriceCurrencyCode();
            if (TextUtils.equals("subs", skuDetails.getType())) {
                log("订阅商品ID ： " + skuDetails.getSku() + ",订阅周期： " + (TextUtils.isEmpty(skuDetails.getSubscriptionPeriod()) ? exceptTips : getSubsPeriodName(skuDetails.getSubscriptionPeriod())));
            }
            productId2 = skuDetails.getSku();

            log("google price:" + priceMicros);
            log("currencyCode:" + currencyCode);

        } else if (object instanceof ProductDetails) {
            ProductDetails productDetails = (ProductDetails) object;
            productId2 = productDetails.getProductId();

            // For ProductDetails, one-time items use the one-time offer and subscriptions use the
            // first pricing phase of the first offer; missing offer details leave the price at 0
            // and the currency empty.
            if ("inapp".equals(productDetails.getProductType())) {
                if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                    priceMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    currencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                }
            } else if ("subs".equals(productDetails.getProductType())) {
                if (productDetails.getSubscriptionOfferDetails() != null) {
                    priceMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                    currencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();

                    String subPeriodStr = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                    log("订阅商品ID ： " + productDetails.getProductId() + ",订阅周期： " + (TextUtils.isEmpty(subPeriodStr) ? exceptTips : getSubsPeriodName(subPeriodStr)));
                }
            }

            log("google price : " + priceMicros + ", currencyCode : " + currencyCode);
        }

        // 这里如果是订阅列表过来的，产品表可能是空的，需要补充进去
        PayData pData = new PayData();
        // The order number fills both order fields, and the caller's name and price are kept
        // unless a non-zero store price is found below.
        pData.orderNum = ORDER_NO;
        pData.pltOrderNum = ORDER_NO;
        pData.productId = productId;

        pData.productDesc = productName;
        pData.productPrice = price;

        // 补充缓存内购金额数据
        List<PayGoogleBean> payGoogleBeanList = payCache.get(productId2);

        BigDecimal priceBD = new BigDecimal(priceMicros);
        // Micros are converted to units with two decimals, rounding half up: 1990000 gives 1.99
        // and 1234567 gives 1.23. A zero price skips the bean update and keeps the caller's price.
        float priceF = priceBD.divide(new BigDecimal("1000000"), 2, RoundingMode.HALF_UP).floatValue();
        log("priceF:" + priceF);
        // Beans are looked up by the id taken from the details, which can differ from the
        // productId argument used for the PayData row.
        if (priceF != 0 && payGoogleBeanList != null) {
            log("payGoogleBeanList:" + payGoogleBeanList);
            for (int i = 0; i < payGoogleBeanList.size(); i++) {
                PayGoogleBean cacheBean = payGoogleBeanList.get(i);

                if (cacheBean != null) {
                    cacheBean.setPrice(priceF);
                    // When the last flag is false, a bean still in INIT moves to CONSUME. Every
                    // bean is saved through putData, which may merge it into another type 2 entry.
                    if (!isRestorePay && cacheBean.getStateMachine() == GoogleMachineEnum.INIT.code) {
                        cacheBean.setStateMachine(GoogleMachineEnum.CONSUME.code);
                    }
                    putData(cacheBean);
                }
            }
            pData.productPrice = priceF;
        }

        PaySqliteHelper.getInstance(this.context).savePayData(pData);

        // The currency listener is called every time, with an empty code when the details carried
        // none.
        restoreCallback.onGetCurrency(currencyCode);

        // The flow is launched after the row is saved, so the order is in the database before the
        // store UI opens; it uses the payCallback field rather than a parameter.
        if (isRestorePay) {
            startPayHelper(context, productId, object, payCallback);
        }
    }

    /**
     * Passes the activity, sku, details and purchase callback straight on to the helper's launch.
     */
    private void startPayHelper(Activity context, String sku, Object object, PayCallback payCallback2) {
        payHelper.launchPurchaseFlow(context, sku, object, payCallback2);
    }

    /**
     * Posts the message to the UI thread; context has to be the Activity from init, or the cast
     * fails.
     */
    public void showToast(String content) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageDialogHelper.getInstance().showMessage(context, content);
            }
        });
    }

    /**
     * Starts a new subscription pass. It resets querySubsDone so that the callback is stored
     * rather than run at once, then asks the helper to query purchases again. The stored callback
     * runs when one of the end paths sets querySubsDone and calls doQuerySubsAsync.
     */
    private void querySubsAsync(QuerySubsCallback queryCallback2) {
        log("querySubsAsync");

        if (querySubsDone) {
            querySubsDone = false;
        }
        doQuerySubsAsync(queryCallback2);

        payHelper.queryPurchases();
    }

    /**
     * If the pass has finished, it clears queryCallback and runs the given callback on the main
     * thread, directly when already on it and through runOnUiThread otherwise; if not, it stores
     * the callback for the end of the pass. Clearing first means a later end path cannot run the
     * same callback again.
     */
    private void doQuerySubsAsync(final QuerySubsCallback callback) {
        log("doQuerySubsAsync");

        if (querySubsDone) {
            queryCallback = null;

            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onQuerySubsFinish();
            } else {
                log("doQuerySubsAsync---thread:" + Thread.currentThread());
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        log("doQuerySubsAsync---thread2:" + Thread.currentThread());

                        callback.onQuerySubsFinish();
                    }
                });
            }
        } else {
            queryCallback = callback;
        }
    }

    /**
     * Sends subscription purchase tokens to the server and rebuilds subsCache from the answer. The
     * running flag drops overlapping calls, so a call made while a query is in flight gets no
     * result of its own.
     */
    private void querySubs(List<QuerySubsRequest.QueryItem> spList) {
        log("querySubs");
        if (querySubsRunning) {
            return;
        }
        querySubsRunning = true;

        log("querySubs---spList:" + spList.toString());

        QuerySubsHelper.querySubs(spList, new ResultCallback() {
            @Override
            public void onSuccess(Object pd) {
                boolean hasActive = false;

                List spList2 = new ArrayList();
                // The reply can be the V3 shape, with orders under getData, or the legacy shape
                // with a status list; anything else leaves an empty list, so subsCache ends up
                // empty.
                if (pd instanceof QuerySubsResponseV3) {
                    QuerySubsResponseV3.DataDTO dataDTO = ((QuerySubsResponseV3) pd).getData();
                    if (dataDTO != null) {
                        spList2 = dataDTO.getPayOrderDtoList();
                    }
                } else if (pd instanceof QuerySubsResponse) {
                    spList2 = ((QuerySubsResponse) pd).getSpList();
                }

                // Cleared before refilling, so a product absent from this answer loses its old
                // status.
                subsCache.clear();

                if (spList2 != null && !spList2.isEmpty()) {
                    for (Object status : spList2) {
                        if (status instanceof QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO) {
                            QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO payOrderDtoListDTO = (QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO) status;

                            String productId = payOrderDtoListDTO.getProdId();

                            // The server's order is linked back to the local order number by
                            // matching purchase tokens against the cached beans for that product;
                            // the first match wins.
                            List<PayGoogleBean> payGoogleBeanList = payCache.get(productId);
                            if (payGoogleBeanList != null && !payGoogleBeanList.isEmpty()) {
                                for (int i = 0; i < payGoogleBeanList.size(); i++) {
                                    PayGoogleBean bStr = payGoogleBeanList.get(i);
                                    if (bStr.getGoogleToken().equals(payOrderDtoListDTO.getPurchaseToken())) {
                                        payOrderDtoListDTO.setOrderNo(bStr.getPayOrderNo());
                                        break;
                                    }
                                }
                            }

                            // One entry per product id, so a later status for the same id
                            // overwrites an earlier one.
                            subsCache.put(productId, payOrderDtoListDTO);

                            if (payOrderDtoListDTO.getIsExpired() == 0) {
                                hasActive = true;
                            }
                        } else {
                            // Any item that is not a V3 DTO is cast to a legacy Status.
                            QuerySubsResponse.Status status2 = (QuerySubsResponse.Status) status;

                            String productId = status2.getSubscriptionId();

                            List<PayGoogleBean> payGoogleBeanList = payCache.get(productId);
                            if (payGoogleBeanList != null && payGoogleBeanList.size() > 0) {
                                for (int i = 0; i < payGoogleBeanList.size(); i++) {
                                    PayGoogleBean bStr = payGoogleBeanList.get(i);
                                    if (bStr.getGoogleToken().equals(status2.getPurchaseToken())) {
                                        status2.setOrderId(bStr.getPayOrderNo());
                                        break;
                                    }
                                }
                            }

                            subsCache.put(productId, status2);

                            if (status2.getIsExpired() == 0) {
                                hasActive = true;
                            }
                        }
                    }
                }

                // With no unexpired subscription in the answer, the renewal count restarts at 0.
                if (!hasActive) {
                    persistRenewCount(0);
                }

                // The snapshot comparison runs before the done flag is set and before any waiting
                // caller is notified.
                refreshSubsCache();

                // 结束
                querySubsRunning = false;

                // 接着回调
                querySubsDone = true;

                // End-of-pass notifications: the buy-check retry first, then the waiting
                // subscription callback.
                if (buyCheckCallback != null) {
                    buyCheckCallback.onRetryPay();
                }
                if (queryCallback != null) {
                    doQuerySubsAsync(queryCallback);
                }
            }

            @Override
            public void onFailed(String state, String msg) {
                log("querySubs---onFailed---code:" + state + ",errorMsg:" + msg);
                // A failed query empties subsCache but still ends the pass, so waiting callers are
                // answered from the expiry cache instead of waiting on.
                subsCache.clear();
                // 结束
                querySubsRunning = false;

                // 接着回调
                querySubsDone = true;

                if (buyCheckCallback != null) {
                    buyCheckCallback.onRetryPay();
                }
                if (queryCallback != null) {
                    doQuerySubsAsync(queryCallback);
                }
            }
        });
    }

    /**
     * Loads store details for colon-separated ids, splitting them into an inapp request (types 1
     * and 2) and a subs request (any other type). Example: "a:b" where a is type 1 and b is type 3
     * sends one inapp query for a and one subs query for b; the results fill productInfoCache by
     * sku.
     */
    public void loadProductInfo(String skus) {
        log("loadProductInfo---skus:" + skus);
        if (TextUtils.isEmpty(skus)) {
            return;
        }
        String[] skuList;
        if (!skus.contains(":")) {
            skuList = new String[]{skus};
        } else {
            skuList = skus.split(":");
        }
        if (payHelper == null) {
            log("查询产品的信息错误");
            return;

        }
        List<String> listInApp = new ArrayList<>();
        List<String> listSub = new ArrayList<>();
        for (String sku : skuList) {
            // Empty ids, such as those from doubled colons, are skipped rather than sent.
            if (TextUtils.isEmpty(sku)) {
                log("loadProductInfo---skus contain empty sku ");
                continue;
            }
            int type = getProductType(sku);
            if (type == 1 || type == 2) {
                listInApp.add(sku);
            } else {
                listSub.add(sku);
            }
        }
        Map<String, List<String>> mapSku = new HashMap<>();
        mapSku.put("inapp", listInApp);
        mapSku.put("subs", listSub);
        for (Map.Entry<String, List<String>> entry : mapSku.entrySet()) {
            String key = entry.getKey();
            List<String> value = entry.getValue();
            // A kind with no ids sends no request.
            if (value.isEmpty()) {
                log("loadProductInfo --- " + key + ", list is empty");
                continue;
            }
            payHelper.queryProductDetails(key, value, new SkuDetailsCallback() {
                @Override
                public void onProductInfoLoaded(List<ProductInfo> list) {
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    for (ProductInfo productInfo : list) {
                        productInfoCache.put(productInfo.getSku(), productInfo);
                    }
                }
            });
        }

    }

    /**
     * Starts a purchase. It records a state 0 bean for the order, then takes the product details
     * from the helper's cache or from an async query and hands them to handleSkuDetails. A null
     * helper or a failed query reports the failure through payCallback, with code 21, 22 or 23 in
     * the message.
     */
    public void buy(final Activity activity, String productId, String productName, Float price, final String orderNo, int type, final CurrencyListener callback, boolean startPay) {
        log("buy");
        if (payHelper == null) {
            Logger2.error("PayModule-PayManagerGoogle-GooglePayUtil", "支付失败：程序错误helper对象为空，需要找对应研发排查");
            GooglePayHelper.notifyPurchaseFailed(orderNo, PayManager.PAY_FAILED_TIPS, "helper is null", payCallback);
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        // Type 3 queries subscription details; every other type queries in-app details.
        final String subsOrInApp = (type == 3) ? "subs" : "inapp";

        // The bean is saved through putData before any store call, so a later purchases update or
        // restore can find the order by its number.
        PayGoogleBean cacheBean = new PayGoogleBean();
        cacheBean.setStateMachine(0);
        cacheBean.setType(type);
        cacheBean.setProId(productId);
        cacheBean.setPrice(price);
        cacheBean.setProductName(productName);
        cacheBean.setPayOrderNo(orderNo);
        // 存缓存
        putData(cacheBean);

        final String productName2 = productName;
        final Float price2 = price;

        Map<String, Object> productDetails = payHelper.getProductDetails();
        // Details already cached in the helper skip the network query and go straight to handling.
        if (productDetails != null && !TextUtils.isEmpty(productId) && productDetails.containsKey(productId)) {
            log("buy productDetails refreshSkuList");
            handleSkuDetails(activity, productDetails.get(productId), orderNo, productId, productName2, price2, callback, startPay);
            return;
        }

        // Results arrive through one of two callbacks, depending on whether the helper returns
        // legacy SkuDetails or ProductDetails; both store the details in the helper before
        // handling them.
        payHelper.queryProductDetailsAsync(subsOrInApp, skuList, new ProductDetailsCallback() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult result, @Nullable List<SkuDetails> list) {

                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    log("根据产品ID查询产品详情成功 querySkuDetailsAsync()");
                    if (list != null && !list.isEmpty()) {
                        for (SkuDetails skuDetails : list) {
                            // A null element stops the loop with code 21; the elements before it
                            // have already been handled.
                            if (skuDetails == null) {
                                Logger2.error("PayModule-PayManagerGoogle-GooglePayUtil", "支付失败：查询对应的商品详情为空 querySkuDetailsAsync");
                                GooglePayHelper.notifyPurchaseFailed(orderNo, PayManager.PAY_FAILED_TIPS, "query failed, code: 21", payCallback);
                                return;
                            }

                            payHelper.putProductDetails(skuDetails.getSku(), skuDetails);

                            handleSkuDetails(activity, skuDetails, orderNo, productId, productName2, price2, callback, startPay);
                        }

                    } else {
                        // An OK response with no items is reported as code 22.
                        Logger2.error("PayModule-PayManagerGoogle-GooglePayUtil", "支付失败：querySkuDetailsAsync()根据产品ID查询产品详情成功,返回数据不对");
                        GooglePayHelper.notifyPurchaseFailed(orderNo, PayManager.PAY_FAILED_TIPS, "query failed, code: 22", payCallback);
                    }
                } else {

                    // A non-OK response is reported as code 23, with the billing response code
                    // appended.
                    Logger2.error("PayModule-PayManagerGoogle-GooglePayUtil", "支付失败：querySkuDetailsAsync()根据产品ID查询产品详情 error response: " + result.getResponseCode());
                    GooglePayHelper.notifyPurchaseFailed(orderNo, PayManager.PAY_FAILED_TIPS, "query failed, error code:23 responseCode:" + result.getResponseCode(), payCallback);
                }
            }

            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    log("根据产品ID查询产品详情成功 onProductDetailsResponse()");
                    if (list != null && !list.isEmpty()) {
                        for (ProductDetails productDetails : list) {
                            if (productDetails == null) {
                                Logger2.error("PayModule-PayManagerGoogle-GooglePayUtil", "支付失败：查询对应的商品详情为空 queryProductDetailsAsync");
                                GooglePayHelper.notifyPurchaseFailed(orderNo, PayManager.PAY_FAILED_TIPS, "query failed, code: 21", payCallback);
                                return;
                            }

                            payHelper.putProductDetails(productDetails.getProductId(), productDetails);

                            handleSkuDetails(activity, productDetails, orderNo, productId, productName2, price2, callback, startPay);
                        }

                    } else {
                        Logger2.error("PayModule-PayManagerGoogle-GooglePayUtil", "支付失败：queryProductDetailsAsync()根据产品ID查询产品详情成功,返回数据不对");
                        GooglePayHelper.notifyPurchaseFailed(orderNo, PayManager.PAY_FAILED_TIPS, "query failed, code: 22", payCallback);
                    }
                } else {

                    Logger2.error("PayModule-PayManagerGoogle-GooglePayUtil", "支付失败：查询需要购买的商品详情失败，queryProductDetailsAsync() error code : " + result.getResponseCode());
                    GooglePayHelper.notifyPurchaseFailed(orderNo, PayManager.PAY_FAILED_TIPS, "query failed, error code:23 responseCode:" + result.getResponseCode(), payCallback);
                }
            }
        });
    }

    /**
     * Queues a sku and answers it with its subscription state once a fresh pass completes. Until
     * querySubsDone is true it polls every 500 ms with forceQuery true, so the sku is queued only
     * once. Each finished pass removes the oldest queued sku and answers only that one. The
     * callback field is replaced on each call, so the latest caller receives every answer.
     */
    public void getSubscriptionResult(String sku, SubscriptionResultCallback callback, boolean forceQuery) {
        log("getSubscriptionResult---productId:" + sku + ",isQuerySubsDone:" + querySubsDone);
        subscriptionCallback = callback;
        if (!forceQuery) {
            pendingSubsQueue.add(0, sku);
        }

        if (!querySubsDone) {
            // new Handler() binds to the calling thread's looper, so this has to be called from a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSubscriptionResult(sku, callback, true);
                }
            }, 500);
        } else {
            if (pendingSubsQueue.size() > 0) {
                // querySubsAsync resets querySubsDone, so other calls that arrive during this pass
                // go back to polling.
                querySubsAsync(new QuerySubsCallback() {

                    @Override
                    public void onQuerySubsFinish() {
                        log("onQuerySubsFinish");
                        if (pendingSubsQueue.size() > 0) {
                            // Takes the oldest entry, since new ids are inserted at index 0.
                            String sku = pendingSubsQueue.remove(pendingSubsQueue.size() - 1);
                            log("onQuerySubsFinish---sku:" + sku);

                            int insertStatus = 0;
                            String orderNo = "";
                            String expiryTimeStr = "";
                            int finalStatus = 2;
                            Object subsStatus = subsCache.get(sku);
                            if (subsStatus instanceof QuerySubsResponse.Status) {
                                QuerySubsResponse.Status status = (QuerySubsResponse.Status) subsStatus;
                                insertStatus = status.getInsertStatus();
                                orderNo = status.getOrderId();
                                expiryTimeStr = status.getExpiryTimeStr();
                                // isExpired 0 maps to status 1 (active); any other value maps to
                                // 2.
                                finalStatus = (status.getIsExpired() == 0) ? 1 : 2;

                                log("onQuerySubsFinish---subsCacheStatus:" + status.toString());
                            } else if (subsStatus instanceof QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO) {
                                QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO payOrderDtoListDTO = (QuerySubsResponseV3.DataDTO.PayOrderDtoListDTO) subsStatus;
                                log("onQuerySubsFinish---payOrderDtoListDTO:" + payOrderDtoListDTO.toString());

                                orderNo = payOrderDtoListDTO.getOrderNo();
                                expiryTimeStr = payOrderDtoListDTO.getEndTimeOfPeriod();
                                finalStatus = (payOrderDtoListDTO.getIsExpired() == 0) ? 1 : 2;

                            } else {
                                // With no status for the sku, status 0 is sent so that
                                // doSubsCallback falls back to the cached expiry time.
                                log("onQuerySubsFinish---status null,return.");
                                doSubsCallback(sku, "", 0, "");
                                return;
                            }

                            // A newly inserted legacy record is reported as status 3 after 500 ms,
                            // which makes doSubsCallback queue the sku again for a new pass. V3
                            // answers leave insertStatus at 0 and are reported directly.
                            if (insertStatus == 1) {//1：数据是新插入
                                String finalOrderNo = orderNo;
                                String finalExpiryTimeStr = expiryTimeStr;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doSubsCallback(sku, finalOrderNo, 3, finalExpiryTimeStr);
                                    }
                                }, 500);
                            } else {
                                doSubsCallback(sku, orderNo, finalStatus, expiryTimeStr);
                            }
                        }
                    }
                });
            }
        }
    }

    //订阅重新回调
    public void retrySubsResult(String sku, SubscriptionResultCallback pCallback) {
        // Queues the sku again with forceQuery false, so a new pass answers it.
        getSubscriptionResult(sku, pCallback, false);
    }

    /**
     * Maps an ISO 8601 period code to a display label; five codes are known and any other string
     * gets the unknown-period label. A null argument would throw in the switch, so both callers
     * check for an empty value first.
     */
    public static String getSubsPeriodName(String skuDetailsId) {
        String subscriptionPeriodToIntString;
        switch (skuDetailsId) {
            case "P1M":
                subscriptionPeriodToIntString = "月订阅";
                break;
            case "P3M":
                subscriptionPeriodToIntString = "季订阅";
                break;
            case "P6M":
                subscriptionPeriodToIntString = "半年订阅";
                break;
            case "P1Y":
                subscriptionPeriodToIntString = "年订阅";
                break;
            case "P1W":
                subscriptionPeriodToIntString = "周订阅";
                break;
            default:

                subscriptionPeriodToIntString = "未知订阅周期";
                break;
        }
        return subscriptionPeriodToIntString;
    }

    /**
     * Returns the order number of a completed purchase of sku, or "" before the purchase pass
     * ends, when the product has no name, or when no cached bean is in a completed state. Only the
     * first cached bean for the product is checked.
     */
    public String restoreProduct(String sku) {

        log("restoreProduct---productID:" + sku);

        if (!restoreDone) {
            return "";
        }
        String productName = getProductName2(sku);
        String productDesc = getProductDesc2(sku);
        float price = getPrice2(sku);

        String orderNo = "";
        if (TextUtils.isEmpty(productName)) {
            return orderNo;
        }
        List<PayGoogleBean> payGoogleBeanList = payCache.get(sku);
        if (payGoogleBeanList != null && payGoogleBeanList.size() > 0) {
            PayGoogleBean cacheBean = payGoogleBeanList.get(0);
            log("cacheBean:" + cacheBean.toString());

            // PAY_SUCCESS, SERVER_SUCCESS, EVENT_SUCCESS and CONSUME all count as purchased.
            if (cacheBean.getStateMachine() == GoogleMachineEnum.PAY_SUCCESS.code || cacheBean.getStateMachine() == GoogleMachineEnum.SERVER_SUCCESS.code || cacheBean.getStateMachine() == GoogleMachineEnum.EVENT_SUCCESS.code || cacheBean.getStateMachine() == GoogleMachineEnum.CONSUME.code) {
                orderNo = cacheBean.getPayOrderNo();
                String platOrderNo = cacheBean.getPlatOrderNo();
                // A bean with no local order number uses the store order id instead, and a paid
                // database row is created for it unless one already exists.
                if (orderNo.isEmpty()) {
                    PayData pData = new PayData();
                    pData.orderNum = platOrderNo;
                    pData.pltOrderNum = platOrderNo;
                    pData.productId = sku;

                    pData.productDesc = productDesc;
                    pData.status = 1;
                    pData.serverStatus = 1;
                    pData.productPrice = price;
                    // 判断是否有数据，没有数据再插入
                    int size = PaySqliteHelper.getInstance(context).queryByOrderNum(platOrderNo).size();
                    if (size == 0) {
                        PaySqliteHelper.getInstance(context).savePayData(pData);
                    }
                    orderNo = platOrderNo;
                }
            }
        }
        return orderNo;
    }

    /**
     * 按缓存订单的状态继续处理：通知服务端、上报事件、处理购买凭证，然后刷新缓存
     */
    private void dispose(HashMap<String, String> attributes, final PayGoogleBean cacheBean, final BeanConsumer refreshCallback) {
        log("dispose---cacheBean:" + cacheBean.toString());
        // Each branch moves the bean on by one step. From PAY_SUCCESS the server is notified, and
        // its completion runnable sets SERVER_SUCCESS, logs the event, sets EVENT_SUCCESS and
        // finishes the token. From SERVER_SUCCESS only the event is logged, from EVENT_SUCCESS
        // only the token is finished, and from CONSUME the server result is sent again with no
        // follow-up. Types other than 1, 2 and 3 are left unchanged and not saved.
        if (cacheBean.getType() == 2) {
            if (cacheBean.getStateMachine() == GoogleMachineEnum.PAY_SUCCESS.code) {
                payCallback.doServerResult(true, attributes, new Runnable() {

                    @Override
                    public void run() {
                        log("dispose---doServerResult---run---cacheBean:" + cacheBean.toString());

                        cacheBean.setStateMachine(GoogleMachineEnum.SERVER_SUCCESS.code);

                        payCallback.doEvent(attributes);
                        cacheBean.setStateMachine(GoogleMachineEnum.EVENT_SUCCESS.code);
                        payHelper.acknowledgePurchase(cacheBean.getGoogleToken());
                        refreshCallback.accept(cacheBean);
                    }
                });
            } else if (cacheBean.getStateMachine() == GoogleMachineEnum.SERVER_SUCCESS.code) {
                payCallback.doEvent(attributes);
                cacheBean.setStateMachine(GoogleMachineEnum.EVENT_SUCCESS.code);
            } else if (cacheBean.getStateMachine() == GoogleMachineEnum.EVENT_SUCCESS.code) {
                payHelper.acknowledgePurchase(cacheBean.getGoogleToken());
            } else if (cacheBean.getStateMachine() == GoogleMachineEnum.CONSUME.code) {
                payCallback.doServerResult(true, attributes, null);
            }
            // This runs for every state, so the bean is saved at once; on the PAY_SUCCESS path the
            // runnable saves it again after the state has advanced.
            refreshCallback.accept(cacheBean);
        } else if (cacheBean.getType() == 1) {

            if (cacheBean.getStateMachine() == GoogleMachineEnum.PAY_SUCCESS.code) {
                payCallback.doServerResult(true, attributes, new Runnable() {

                    @Override
                    public void run() {
                        log("dispose---doServerResult---run---cacheBean:" + cacheBean.toString());

                        cacheBean.setStateMachine(GoogleMachineEnum.SERVER_SUCCESS.code);

                        payCallback.doEvent(attributes);
                        cacheBean.setStateMachine(GoogleMachineEnum.EVENT_SUCCESS.code);
                        // Type 1 beans are consumed rather than acknowledged; the consume result
                        // arrives in onConsumeFinished, which sets CONSUME.
                        payHelper.consumePurchase(cacheBean.getGoogleToken());

                        refreshCallback.accept(cacheBean);
                    }
                });
            } else if (cacheBean.getStateMachine() == GoogleMachineEnum.SERVER_SUCCESS.code) {
                payCallback.doEvent(attributes);
                cacheBean.setStateMachine(GoogleMachineEnum.EVENT_SUCCESS.code);
            } else if (cacheBean.getStateMachine() == GoogleMachineEnum.EVENT_SUCCESS.code) {
                payHelper.consumePurchase(cacheBean.getGoogleToken());
            } else if (cacheBean.getStateMachine() == GoogleMachineEnum.CONSUME.code) {
                payCallback.doServerResult(true, attributes, null);
            }

            refreshCallback.accept(cacheBean);
        } else if (cacheBean.getType() == 3) {

            // Type 3 subscriptions follow the same steps as type 2 and acknowledge the token.
            if (cacheBean.getStateMachine() == GoogleMachineEnum.PAY_SUCCESS.code) {

                payCallback.doServerResult(true, attributes, new Runnable() {

                    @Override
                    public void run() {
                        log("dispose---doServerResult---run---cacheBean:" + cacheBean.toString());

                        cacheBean.setStateMachine(GoogleMachineEnum.SERVER_SUCCESS.code);

                        payCallback.doEvent(attributes);
                        cacheBean.setStateMachine(GoogleMachineEnum.EVENT_SUCCESS.code);
                        payHelper.acknowledgePurchase(cacheBean.getGoogleToken());

                        refreshCallback.accept(cacheBean);
                    }
                });
            } else if (cacheBean.getStateMachine() == GoogleMachineEnum.SERVER_SUCCESS.code) {
                payCallback.doEvent(attributes);
                cacheBean.setStateMachine(GoogleMachineEnum.EVENT_SUCCESS.code);
            } else if (cacheBean.getStateMachine() == GoogleMachineEnum.EVENT_SUCCESS.code) {
                payHelper.acknowledgePurchase(cacheBean.getGoogleToken());
            } else if (cacheBean.getStateMachine() == GoogleMachineEnum.CONSUME.code) {
                payCallback.doServerResult(true, attributes, null);
            }

            refreshCallback.accept(cacheBean);
        }
    }

    /**
     * True when the package manager reports a positive version code for the named store package; a
     * missing package gives 0 and therefore false.
     */
    public boolean isGooglePlayInstalled(Context context) {
        int versionCode = getVersionCode(context.getPackageManager(), "com.android.vending");
        boolean result = versionCode > 0;
        log("isHaveGooglePlay---google play versionCode : " + versionCode + ", result : " + result);
        return result;
    }

    /**
     * NameNotFoundException is caught and yields 0.
     */
    private int getVersionCode(PackageManager packageManager, String pkgName) {
        int versionCode = 0;
        try {
            versionCode = packageManager.getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Has to run before the other methods. It stores the callback and Activity, attaches to
     * PayManagerCom, reloads the order and expiry caches from preferences, and then creates and
     * connects the billing helper. The helper callbacks below drive the rest of the order flow.
     */
    public void init(final Activity context, String googlePlatKey, PayCallback callback) {

        this.payCallback = callback;
        this.context = context;
        PayManagerCom.getInstance().attach(this, googlePlatKey);
        loadPayCache();
        loadExpiryTimeCache();
        payHelper = new GooglePayHelper();
        payHelper.initialize(context, googlePlatKey, new InventoryCallback() {

            @Override
            public void onSetupFinished() {
                // Once connected, existing purchases are queried so that unfinished orders from
                // earlier runs are processed.
                payHelper.queryPurchases();// 连接成功后查询本地订单
            }

            @Override
            public void onPurchasesUpdated(final List<Purchase> list) {

                log("onPurchasesUpdated paySuccessCache:" + payCache);
                // A new purchase list restarts the pass, and waiting subscription callers are held
                // until one of the end paths sets querySubsDone again.
                querySubsDone = false;
                pendingSkus = new ArrayList<>();

                List<String> skuList = new ArrayList<>();
                Map<String, List<Purchase>> skuToPurchaseMap = new HashMap<>();

                // No purchases means no subscriptions and nothing to process, so both flags are
                // set and any waiting callback runs at once.
                if (list == null || list.isEmpty()) {
                    log("onPurchasesUpdated purchases为空");
                    subsCache.clear();
                    restoreDone = true;
                    querySubsDone = true;

                    if (queryCallback != null) {
                        doQuerySubsAsync(queryCallback);
                    }
                } else {
                    log("purchases.size():" + list.size());
                    List<QuerySubsRequest.QueryItem> spList = new ArrayList<>();
                    for (int i0 = 0; i0 < list.size(); i0++) {

                        Purchase purchase = list.get(i0);

                        log("purchase.getPurchaseState---:" + purchase.getPurchaseState());
                        // Only the first product id of each purchase is used.
                        String sku = purchase.getProducts().get(0);
                        // Purchases not yet in the PURCHASED state are only noted in pendingSkus
                        // and are not processed further.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            pendingSkus.add(sku);
                        } else {
                            log("onPurchasesUpdated sku:" + sku);
                            skuList.add(sku);
                            List<Purchase> pl = skuToPurchaseMap.get(sku);
                            if (pl == null) {
                                pl = new ArrayList<>();
                            }
                            pl.add(purchase);
                            skuToPurchaseMap.put(sku, pl);
                        }
                    }
                    // 逐个处理已支付的订单
                    for (Map.Entry<String, List<Purchase>> entryRefresh : skuToPurchaseMap.entrySet()) {
                        // Purchases are grouped by product id, so the order across products
                        // follows HashMap iteration.
                        List<Purchase> listRefresh = entryRefresh.getValue();
                        for (int i = 0; i < listRefresh.size(); i++) {
                            Purchase purchase = listRefresh.get(i);
                            String sku = purchase.getProducts().get(0);
                            String platOrderNo = purchase.getOrderId();
                            String originalJson = purchase.getOriginalJson();
                            log("originalJson:" + originalJson);
                            JSONObject jsonObject;
                            boolean isAcknowledged = false;
                            String orderSign = "";
                            String orderNo = "";
                            // The purchase JSON supplies the acknowledged flag and the account-id
                            // and profile-id fields set at launch, which carry the order sign and
                            // the order number. If acknowledged is missing, getBoolean throws
                            // first and both order fields stay empty.
                            try {
                                jsonObject = new JSONObject(originalJson);
                                isAcknowledged = jsonObject.getBoolean("acknowledged");

                                orderSign = jsonObject.getString("obfuscatedAccountId");
                                orderNo = jsonObject.getString("obfuscatedProfileId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            boolean isHaveOrderNo = !TextUtils.isEmpty(orderNo);

                            // Without an order number from the purchase, the database row for this
                            // store order and product is reused; failing that, a new order number
                            // and sign are generated and inserted, so the purchase still gets a
                            // local order.
                            if (!isHaveOrderNo) {
                                // 没有订单号时从数据库取，取不到就生成新订单
                                PayData pData = PaySqliteHelper.getInstance(context).queryPayData(platOrderNo, sku);
                                if (pData == null) {
                                    orderNo = OrderPayManager.generateOrderNo();
                                    orderSign = OrderPayManager.makeOrderSign(orderNo);
                                    pData = new PayData();
                                    pData.orderNum = orderNo;
                                    pData.orderSign = OrderPayManager.makeOrderSign(orderNo);
                                    pData.pltOrderNum = platOrderNo;
                                    pData.productId = sku;
                                    pData.productDesc = getProductDesc2(sku);
                                    pData.productPrice = getPrice2(sku);

                                    Gson gson = new Gson();
                                    String pDataStr = gson.toJson(pData);
                                    log("pay item pData :" + pDataStr);

                                    PaySqliteHelper.getInstance(context).insertPayData(pData);
                                } else {
                                    orderNo = pData.orderNum;
                                    orderSign = pData.orderSign;
                                }
                            }
                            log("orderSign:" + orderSign + ",OrderNo:" + orderNo);
                            // Attributes for the server and event callbacks; payOrderNo and
                            // orderSign are added only when they are non-empty.
                            final HashMap<String, String> attributes = new HashMap<>();
                            attributes.put("platOrderNo", platOrderNo);
                            attributes.put("receipt", purchase.getOriginalJson());
                            attributes.put("token", purchase.getPurchaseToken());
                            attributes.put("productId", sku);
                            attributes.put("currency", "USD");
                            attributes.put("developerPayload", purchase.getDeveloperPayload());
                            attributes.put("isAutoRenewing", String.valueOf(purchase.isAutoRenewing()));
                            attributes.put("isAcknowledged", String.valueOf(purchase.isAcknowledged()));
                            attributes.put("quantity", String.valueOf(purchase.getQuantity()));

                            if (!TextUtils.isEmpty(orderNo)) {
                                attributes.put("payOrderNo", orderNo);
                            }
                            if (!TextUtils.isEmpty(orderSign)) {
                                attributes.put("orderSign", orderSign);
                            }
                            OrderStatusHelper.updateOrderStatus(true, orderNo);

                            PayGoogleBean tGoogleBean = null;

                            // 查找缓存中的订单
                            if ((payCache.containsKey(sku) && payCache.get(sku) != null)) {
                                // Finds the cached bean with the same order number and marks it
                                // paid; the first match wins.
                                List<PayGoogleBean> payGoogleBeanList = payCache.get(sku);
                                log("payGoogleBeanList:" + payGoogleBeanList);

                                if (payGoogleBeanList != null) {
                                    for (int i2 = 0; i2 < payGoogleBeanList.size(); i2++) {
                                        PayGoogleBean payGoogleBean = payGoogleBeanList.get(i2);
                                        log("payGoogleBean:" + payGoogleBean);
                                        if (orderNo.equals(payGoogleBean.getPayOrderNo())) {
                                            payGoogleBean.setStateMachine(GoogleMachineEnum.PAY_SUCCESS.code);
                                            tGoogleBean = payGoogleBean;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Without a cached bean, a new one is built from the product config
                            // and starts at PAY_SUCCESS.
                            if (tGoogleBean == null) {
                                tGoogleBean = new PayGoogleBean();
                                tGoogleBean.setStateMachine(GoogleMachineEnum.PAY_SUCCESS.code);

                                tGoogleBean.setProductName(getProductName2(sku));

                                tGoogleBean.setType(getProductType(sku));
                                tGoogleBean.setPrice(getPrice2(sku));
                            }

                            // purchaseType 0 means the order number came from the purchase itself;
                            // 1 means it came from the database or was generated.
                            if (isHaveOrderNo) {// 订单号来自 obfuscatedProfileId
                                tGoogleBean.setPurchaseType(0);
                            } else {
                                tGoogleBean.setPurchaseType(1);
                            }
                            // An already acknowledged purchase goes straight to CONSUME, so
                            // dispose only sends the server result again instead of finishing the
                            // token.
                            if (isAcknowledged) {
                                tGoogleBean.setStateMachine(GoogleMachineEnum.CONSUME.code); // 已确认
                            }
                            tGoogleBean.setAcknowledged(isAcknowledged);

                            tGoogleBean.setPayOrderNo(orderNo);
                            tGoogleBean.setPlatOrderNo(platOrderNo);
                            tGoogleBean.setProId(sku);
                            tGoogleBean.setQuantity(purchase.getQuantity());
                            tGoogleBean.setGoogleToken(purchase.getPurchaseToken());

                            log(" =====cacheBean: " + tGoogleBean);

                            attributes.put("purchaseType", "" + tGoogleBean.getPurchaseType());

                            // type, productName and price are sent only when the bean's type is
                            // known; a type 0 bean is looked up again below, which adds only the
                            // type.
                            if (tGoogleBean.getType() != 0) {
                                attributes.put("type", tGoogleBean.getType() + "");
                                attributes.put("productName", tGoogleBean.getProductName());
                                attributes.put("price", tGoogleBean.getPrice() + "");
                            }

                            // 没存type则实时查询
                            if (tGoogleBean.getType() == 0) {
                                int type = getProductType(sku);
                                if (type != 0) {// 0：没有配置
                                    tGoogleBean.setType(type);
                                    attributes.put("type", type + "");
                                }
                            }

                            // dispose saves the bean through putData after moving it on.
                            dispose(attributes, tGoogleBean, new BeanConsumer() {

                                @Override
                                public void accept(PayGoogleBean bean) {
                                    putData(bean);
                                }
                            });

                            // 订阅单独处理
                            if (tGoogleBean.getType() == 3) {
                                // Subscription tokens are gathered for one server query that is
                                // sent after all purchases have been handled.
                                QuerySubsRequest.QueryItem queryItem = new QuerySubsRequest.QueryItem();
                                queryItem.setSubscriptionId(tGoogleBean.getProId());
                                queryItem.setPurchaseToken(tGoogleBean.getGoogleToken());
                                spList.add(queryItem);
                            }
                        }
                    }
                    // restoreDone is set after the loop, so the restore methods see beans that are
                    // already marked paid.
                    restoreDone = true;

                    if (!spList.isEmpty()) {
                        log("queryItemList:" + spList.toString());
                        querySubs(spList);
                    } else {
                        // Without subscriptions the pass ends here: subs are cleared, the renewal
                        // count is reset, the snapshot is refreshed and waiting callers are
                        // released.
                        subsCache.clear();
                        persistRenewCount(0);

                        refreshSubsCache();

                        querySubsDone = true;

                        if (buyCheckCallback != null) {
                            buyCheckCallback.onRetryPay();
                        }
                        if (queryCallback != null) {
                            doQuerySubsAsync(queryCallback);
                        }
                    }
                }

                log("onPurchasesUpdated paySuccessCache:2222222222222222222222222222");
                // Sweep: a bean still in INIT whose product has no pending purchase is treated as
                // an unfinished payment and reported failed with code 40001. The notice is skipped
                // while a subscription callback is waiting, and the bean's state is not changed
                // here.
                if (payCache.size() > 0) {
                    if (pendingSkus.size() > 0) {
                        log("pendingSku:" + pendingSkus.toString());
                    }
                    for (Map.Entry<String, List<PayGoogleBean>> entry : payCache.entrySet()) {
                        List<PayGoogleBean> pl = entry.getValue();
                        if (pl != null) {
                            for (int i = 0; i < pl.size(); i++) {
                                PayGoogleBean cacheBean = pl.get(i);
                                if (cacheBean != null) {
                                    if (cacheBean.getStateMachine() == GoogleMachineEnum.INIT.code) {// init
                                        if (!pendingSkus.contains(cacheBean.getProId())) {
                                            log("cacheBean missed:" + cacheBean.toString());
                                            // 上次支付未完成，通知支付失败
                                            if (payCallback != null && queryCallback == null) {
                                                GooglePayHelper.notifyFailure(cacheBean.getPayOrderNo(), 40001, PayManager.PAY_FAILED_TIPS, "last payment failed", payCallback);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onConsumeFinished(String purchaseToken, BillingResult result) {
                // On success, the first bean holding the consumed token is set to CONSUME and
                // saved, and the return stops the search there. On failure, the helper drops the
                // token from its pending set so that the next purchase query tries again.
                log("onConsumeFinished---result.getResponseCode():" + result.getResponseCode());
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (payCache != null) {
                        for (String data : payCache.keySet()) {
                            List<PayGoogleBean> ppList = payCache.get(data);
                            if (ppList != null) {
                                for (int i = 0; i < ppList.size(); i++) {
                                    PayGoogleBean bean = ppList.get(i);
                                    if (purchaseToken.equals(bean.getGoogleToken())) {
                                        bean.setStateMachine(GoogleMachineEnum.CONSUME.code);// 消耗成功
                                        putData(bean);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (payHelper != null) {// 消耗失败，清除待处理标记，下次查询已购商品时重试
                        payHelper.removePendingToken(purchaseToken);
                    }
                }
            }

            @Override
            public void onSetupFailed() {
                // Setup failure sets both done flags, so restore calls and waiting subscription
                // callers get empty or cached answers instead of waiting.
                showToast("please check google play");
                querySubsDone = true;
                restoreDone = true;

                if (queryCallback != null) {
                    doQuerySubsAsync(queryCallback);
                }
            }
        });
    }

    /**
     * Marks the first non-failed bean with this order number as PAY_FAIL through removeData; the
     * bean stays in the cache, and only one bean changes per call.
     */
    public void removeByOrderNo(String orderNo) {
        for (Map.Entry<String, List<PayGoogleBean>> entry2 : payCache.entrySet()) {
            List<PayGoogleBean> cacheBeanList = entry2.getValue();
            if (cacheBeanList != null) {
                for (int i = 0; i < cacheBeanList.size(); i++) {
                    PayGoogleBean cacheBean = cacheBeanList.get(i);
                    if (orderNo.equals(cacheBean.getPayOrderNo()) && cacheBean.getStateMachine() != GoogleMachineEnum.PAY_FAIL.code) {
                        removeData(cacheBean.getProId(), cacheBean.getPayOrderNo());
                        return;
                    }
                }
            }
        }
    }

    /**
     * A refund removes the bean with this order number from the cache entirely, but only for type
     * 2 products, and an emptied list also removes its product key. The method returns right after
     * the removal, so the changed list is not iterated further. Exceptions are printed and
     * swallowed.
     */
    public void clearRefundData(String orderNo) {
        log("clearRefundData");
        try {
            if (payCache != null && payCache.size() > 0) {
                for (String data : payCache.keySet()) {
                    if (getProductType(data) == 2) {
                        List<PayGoogleBean> cacheBeanList = payCache.get(data);
                        if (cacheBeanList != null && !cacheBeanList.isEmpty()) {
                            for (PayGoogleBean cacheBean : cacheBeanList) {
                                if (TextUtils.equals(orderNo, cacheBean.getPayOrderNo())) {
                                    cacheBeanList.remove(cacheBean);
                                    if (cacheBeanList.isEmpty()) {
                                        payCache.remove(data);
                                    }
                                    savePayCache();
                                    log("clearRefundData---success ");
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before the purchase pass finishes, the callback gets an empty list and no message is shown.
     * Afterwards it lists each type 2 bean in a completed state as prodId plus isAcknowledged,
     * which is "true" only for CONSUME. Products of other types are skipped even when paid.
     */
    public void restorePurchases(final DataCallback<List<Map<String, String>>> pCallback) {
        log("startRestore");
        final List<Map<String, String>> list = new ArrayList<>();
        if (!restoreDone) {
            pCallback.result(list);
            return;
        }

        for (String key : payCache.keySet()) {

            int type = getProductType(key);

            String productDesc = getProductDesc2(key);
            float price = getPrice2(key);

            // 只有 type 2 的商品支持恢复
            if (type == 2) {

                List<PayGoogleBean> payGoogleBeanList = payCache.get(key);
                if (payGoogleBeanList != null) {

                    for (int i = 0; i < payGoogleBeanList.size(); i++) {
                        PayGoogleBean cacheBean = payGoogleBeanList.get(i);
                        log("cacheBean:" + cacheBean.toString());

                        if (cacheBean.getStateMachine() == GoogleMachineEnum.PAY_SUCCESS.code || cacheBean.getStateMachine() == GoogleMachineEnum.SERVER_SUCCESS.code ||
                                cacheBean.getStateMachine() == GoogleMachineEnum.EVENT_SUCCESS.code || cacheBean.getStateMachine() == GoogleMachineEnum.CONSUME.code) {
                            String orderNo = cacheBean.getPayOrderNo();
                            String platOrderNo = cacheBean.getPlatOrderNo();
                            // Same backfill as restoreProduct: a bean with no local order number
                            // gets a paid database row keyed by the store order id if none exists
                            // yet.
                            if (orderNo.isEmpty()) {
                                PayData pData = new PayData();
                                pData.orderNum = platOrderNo;
                                pData.pltOrderNum = platOrderNo;
                                pData.productId = key;
                                pData.productDesc = productDesc;
                                pData.status = 1;
                                pData.serverStatus = 1;
                                pData.productPrice = price;
                                // 判断是否有数据，没有数据再插入
                                int size = PaySqliteHelper.getInstance(context).queryByOrderNum(platOrderNo).size();
                                if (size == 0) {
                                    PaySqliteHelper.getInstance(context).savePayData(pData);
                                }
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("prodId", key);
                            map.put("isAcknowledged", "" + (cacheBean.getStateMachine() == GoogleMachineEnum.CONSUME.code));
                            list.add(map);
                        }
                    }
                }
            }
        }
        // An empty result also shows the no-restorable message before the callback runs.
        if (list.size() == 0) {
            //无可恢复购买
            showToast(PayManager.NO_RESTORABLE_TIPS);
        }
        pCallback.result(list);
    }

    /**
     * Forwards to the helper's onResume once init has created it.
     */
    public void reloadExpiryCache() {
        if (payHelper != null) {
            payHelper.onResume();
        }
    }

    /**
     * 检查商品是否已购买，订阅（type 3）直接允许购买
     *
     * @param productId   商品ID
     * @param productType 商品类型
     */
    public void checkIsAlreadyBuy(String productId, int productType, BuyCheckCallback pCallback) {
        // Clears any earlier buyCheckCallback. Only the first cached bean is checked, and its type
        // is overwritten with productType. A type 2 bean in a completed state is reported as
        // already bought; every other case allows buying.
        log("checkIsAlreadyBuy---proId:" + productId + ",type:" + productType);

        buyCheckCallback = null;
        if (productType == 3) {
            pCallback.allowBuy();
        } else {
            List<PayGoogleBean> pl = payCache.get(productId);
            if (pl != null && pl.size() > 0) {
                PayGoogleBean cacheBean = pl.get(0);
                if (cacheBean != null) {
                    cacheBean.setType(productType);// 这里补下类型
                    if (productType == 2) {
                        if (cacheBean.getStateMachine() == GoogleMachineEnum.PAY_SUCCESS.code || cacheBean.getStateMachine() == GoogleMachineEnum.SERVER_SUCCESS.code ||
                                cacheBean.getStateMachine() == GoogleMachineEnum.EVENT_SUCCESS.code || cacheBean.getStateMachine() == GoogleMachineEnum.CONSUME.code) {
                            pCallback.isAlreadyBuy(cacheBean);
                        } else {
                            pCallback.allowBuy();
                        }
                    } else {
                        pCallback.allowBuy();
                    }
                } else {
                    pCallback.allowBuy();
                }
            } else {
                pCallback.allowBuy();
            }
        }
    }
}
