package com.weltaria.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.weltaria.ad.googlepay.DBTNetCallback;
import com.weltaria.ad.googlepay.DBTPayNetUtil;
import com.weltaria.ad.googlepay.QuerySubsRequest;
import com.weltaria.ad.googlepay.QuerySubsResponse;
import com.weltaria.common.AppType;
import com.common.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetworkUtils;
import com.weltaria.common.utils.ToastUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.NumberUtils;
import com.weltaria.common.utils.DebugLog;
import com.weltaria.pay.PayManagerCom;
import com.weltaria.pay.PaySqliteHelper;
import com.weltaria.pay.PayOrderInfo;
import com.weltaria.pay.PayProductManager;
import com.weltaria.pay.ResultCallback;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds its state per instance and must receive initSDK first, because helper and mContext are set
 * only there; among the public entry points, buy, loadProductInfo, onResume and destroy check
 * helper for null, while queryPurchases and getVersion dereference the fields directly.
 */
public class DBTGooglePayUtil {
    private static final String TAG = "DBT-PayManager";
    private DBTGooglePayHelper helper;
    private DBTGooglePayCallback mConsumeCallback;
    private DBTGoogleQuerySubsCallback querySubsCallback;// 查询订阅回调
    private DBTGooglePreviousCallback previousCallback;
    private Context mContext;
    /**
     * Keyed by product id, with one bean per order in each list; getSPData replaces the whole map
     * with the deserialized copy, and putSPData rewrites the whole map under "google_pay_cache"
     * after every saveData or removeData.
     */
    private Map<String, List<DBTGoogleBean>> paySuccessCache = new ConcurrentHashMap<String, List<DBTGoogleBean>>();
    /**
     * Latest server statuses keyed by subscription id; it is rebuilt on each query result and
     * cleared when a purchase pass finds no subscriptions or the server query fails.
     */
    private Map<String, QuerySubsResponse.Status> subsCache = new ConcurrentHashMap<String, QuerySubsResponse.Status>(); // 掉单续费查询，订阅缓存
    /**
     * Snapshot of subsCache from the previous subsEvent run, reloaded from
     * "google_subs_local_cache" at the start of each run.
     */
    private Map<String, QuerySubsResponse.Status> localSubsCache = new ConcurrentHashMap<String, QuerySubsResponse.Status>(); // 本地订阅缓存
    /**
     * Filled only by loadProductInfo's asynchronous responses, so getProductInfo returns "" for a
     * SKU until its details have arrived.
     */
    private Map<String, SkuDetails> productInfo = new ConcurrentHashMap<String, SkuDetails>(); // 产品信息
    /**
     * Last non-empty expiry string reported per product, persisted under
     * "google_expiry_time_cache"; doSubsCallback falls back on it when the server gives no status.
     */
    private Map<String, String> expiryTime = new ConcurrentHashMap<String, String>(); // 订阅过期时间
    /**
     * Product ids waiting for getSubscriptionResult: new ids are inserted at index 0 and answers
     * are taken from the end, so requests are served oldest first.
     */
    private List<String> querySubsList = new ArrayList<String>();
    /**
     * Stops a second server subscription query from starting while one is still in flight.
     */
    private boolean isQueryingSubs = false; // 是否在查询订阅
    /**
     * Stays false until the first purchase query completes or billing setup fails; startRestore
     * and restoreProduct return empty results until then.
     */
    private boolean isQueryRestoreDone = false; // 是否订阅还原结束
    /**
     * False while a purchase query, and any subscription server query it triggers, is still
     * running; doQuerySubsAsync fires its callback at once only when this is true.
     */
    public boolean isQuerySubsDone = false; // 是否查询订阅结束
    /**
     * Wall-clock millis of the last subsEvent run that got past the throttle; it starts at 0, so
     * the first call always runs.
     */
    private long localSubsTime; // 上次处理订阅事件的时间
    /**
     * Only the most recent callback passed to getSubscriptionResult is kept, so answers for
     * earlier queued products are also delivered to it.
     */
    private PayManagerCom.SubscriptionResultCallback subscriptionResultCallback;
    /**
     * Rebuilt on each onPurchasesUpdated with the SKUs whose purchase is not yet in the purchased
     * state.
     */
    private List<String> pendingSku = new ArrayList<>();

    /**
     * 初始化SDK
     */
    public void initSDK(final Activity act, String sdkkey, DBTGooglePayCallback consumeCallback) {
        // The cached beans and expiry times are loaded before the helper starts, because the
        // listener callbacks below read paySuccessCache as soon as billing reports purchases.
        mConsumeCallback = consumeCallback;// 消耗购买成功的回掉方法
        mContext = act;
        getSPData();// 获取google支付成功缓存数据
        getExpiryTime(); // 订阅过期时间
        helper = new DBTGooglePayHelper(); // 初始化helper
        helper.initSDK(act, sdkkey, new DBTGoogleUpdatesListener() {

            @Override
            public void onBillingClientSetupFinished() {
                // Asks Play for the purchases it already holds once the client is ready; the
                // answer arrives in onPurchasesUpdated, which is what sets the done flags.
                helper.queryPurchases();
            }

            @Override
            public void onConsumeFinished(String purchaseToken, BillingResult result) {
                log("onConsumeFinished---result.getResponseCode():" + result.getResponseCode());
                // Response code 0 is the billing library's OK; only then is the consumption
                // recorded in the cache.
                if (result.getResponseCode() == 0) {
                    boolean find = false;
                    if (paySuccessCache != null) {
                        // Searches every product list for the bean holding this token and stops at
                        // the first match; marking it CONSUME lets saveData drop it from the list
                        // when the product is type 1.
                        for (String key : paySuccessCache.keySet()) {
                            // 根据token找到缓存数据并标记为已消耗
                            List<DBTGoogleBean> googleBeanList = paySuccessCache.get(key);
                            if (googleBeanList != null) {
                                for (int i = 0; i < googleBeanList.size(); i++) {
                                    DBTGoogleBean cacheBean = googleBeanList.get(i);
                                    if (purchaseToken.equals(cacheBean.getGoogleToken())) {
                                        find = true;
                                        cacheBean.setStateMachine(DBTGoogleMachineEnum.CONSUME.code);// 消耗成功
                                        saveData(cacheBean);
                                        break;
                                    }
                                }
                                if (find) {
                                    break;
                                }
                            }
                        }
                        if (find) {
                            return;
                        }
                    }
                } else {
                    // On a failed consume, the cached bean keeps its current state and the token
                    // is passed back to the helper.
                    if (null != helper) {
                        helper.removeToBeConsumed(purchaseToken);
                    }
                }
            }

            @Override
            public void onInitFail() {
                // A setup failure still sets both done flags, so restore calls and subscription
                // waiters proceed instead of waiting for a purchase query that will never arrive.
                mainToast("please check google play");
                isQuerySubsDone = true;
                isQueryRestoreDone = true;
                if (querySubsCallback != null) {
                    doQuerySubsAsync(querySubsCallback);
                }
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                log("onPurchasesUpdated");
                // Holds subscription answers back until this pass, or the server query it starts,
                // has finished.
                isQuerySubsDone = false;
                pendingSku = new ArrayList<>();
                List<String> skuList = new ArrayList<>();
                Map<String, List<Purchase>> purchaseMap = new HashMap<>();
                if (purchases != null && !purchases.isEmpty()) {// 更新购买的列表
                    log("purchases.size():" + purchases.size());
                    List<QuerySubsRequest.QueryItem> spList = new ArrayList<QuerySubsRequest.QueryItem>();
                    for (int i = 0; i < purchases.size(); i++) {
                        Purchase p = purchases.get(i);
                        log("purchase.getPurchaseState---:" + p.getPurchaseState());
                        // Only the first SKU of each purchase is used, both here and when the
                        // payload is built below.
                        String skuItemId = p.getSkus().get(0);
                        log("sku:" + skuItemId);
                        skuList.add(skuItemId);
                        // In the billing library, state 1 is PURCHASED; pending or unspecified
                        // purchases are noted in pendingSku and are neither delivered nor
                        // acknowledged.
                        if (p.getPurchaseState() != 1) {// 非已购买状态
                            pendingSku.add(skuItemId);
                            continue;
                        }

                        // Groups purchased entries by SKU, so several orders of one product are
                        // handled together.
                        List<Purchase> list = purchaseMap.get(skuItemId);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(p);
                        purchaseMap.put(skuItemId, list);
                    }

                    for (Map.Entry<String, List<Purchase>> entry : purchaseMap.entrySet()) {
                        List<Purchase> purchaseList = entry.getValue();
                        for (int i = 0; i < purchaseList.size(); i++) {
                            Purchase p = purchaseList.get(i);
                            String skuItemId = p.getSkus().get(0);
                            log("sku:" + skuItemId);
                            String orderId = p.getOrderId();
                            String token = p.getPurchaseToken();
                            String developerPayload = p.getDeveloperPayload();
                            boolean isAutoRenewing = p.isAutoRenewing();
                            boolean isAcknowledged = p.isAcknowledged();
                            // Payload passed to doServerResult and doEvent; the currency is always
                            // sent as "USD" whatever Play charged.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("platOrderNo", orderId);
                            map.put("receipt", p.getOriginalJson());
                            map.put("token", token);
                            map.put("productId", skuItemId);
                            map.put("currency", "USD");
                            map.put("developerPayload", developerPayload);
                            map.put("isAutoRenewing", String.valueOf(isAutoRenewing));
                            map.put("isAcknowledged", String.valueOf(isAcknowledged));

                            DBTGoogleBean cacheBean = null;
                            // Picks the first cached bean of this SKU that is still below
                            // PAY_SUCCESS (such as one stored by buy) and promotes it; when every
                            // bean is already past that point, or the list is empty, a fresh bean
                            // is used instead.
                            if (paySuccessCache.containsKey(skuItemId)) {
                                if (paySuccessCache.get(skuItemId) == null) {// 如果支付成功缓存 不存在该sku数据；则:创建新数据
                                } else {
                                    List<DBTGoogleBean> googleBeanList = paySuccessCache.get(skuItemId);
                                    if (googleBeanList != null) {
                                        for (int j = 0; j < googleBeanList.size(); j++) {
                                            cacheBean = googleBeanList.get(j);// 从paySuccessCache缓存数据获取
                                            if (cacheBean.getStateMachine() < DBTGoogleMachineEnum.PAY_SUCCESS.code) {
                                                cacheBean.setStateMachine(DBTGoogleMachineEnum.PAY_SUCCESS.code);// 支付成功
                                                break;
                                            } else {
                                                cacheBean = new DBTGoogleBean();
                                                cacheBean.setStateMachine(DBTGoogleMachineEnum.PAY_SUCCESS.code);// 支付成功
                                            }

                                        }
                                    }
                                }
                            }
                            if (cacheBean == null) {// 创建
                                cacheBean = new DBTGoogleBean();
                                cacheBean.setStateMachine(DBTGoogleMachineEnum.PAY_SUCCESS.code);// 支付成功
                            }
                            // An acknowledged purchase is treated as finished: the state jumps to
                            // CONSUME, so dispose only re-sends the server result, without the
                            // follow-up chain.
                            if (isAcknowledged) {
                                cacheBean.setStateMachine(DBTGoogleMachineEnum.CONSUME.code);// 消耗成功
                            }
                            cacheBean.setPlatOrderNo(orderId);
                            cacheBean.setProId(skuItemId);
                            cacheBean.setGoogleToken(token);

                            // Beans created by buy carry a type and the order details, which are
                            // added to the payload for the server.
                            if (cacheBean.getType() != 0) {// 有类型
                                map.put("type", "" + cacheBean.getType());
                                map.put("dbtOrderNo", cacheBean.getDbtOrderNo());
                                map.put("productName", cacheBean.getProductName());
                                map.put("price", "" + cacheBean.getPrice());
                            }
                            // 根据skuItemId，如果product有值，复制type等
                            if (cacheBean.getType() == 0) {
                                int type = getProductType(skuItemId);
                                if (type != 0) {
                                    cacheBean.setType(type);
                                    map.put("type", "" + cacheBean.getType());
                                }
                            }
                            dispose(map, cacheBean);
                            saveData(cacheBean);

                            // Subscriptions (type 3) are not disposed here; their product id and
                            // token are collected for the server status query.
                            if (cacheBean.getType() == 3) {
                                QuerySubsRequest.QueryItem spBean = new QuerySubsRequest.QueryItem();
                                spBean.setSubscriptionId(cacheBean.getProId());
                                spBean.setPurchaseToken(cacheBean.getGoogleToken());
                                spList.add(spBean);
                            }
                        }
                    }
                    // From here the cache reflects Play's purchases, so restore calls are allowed.
                    isQueryRestoreDone = true;

                    // With subscriptions, the done flag and waiters are handled in querySubs'
                    // callbacks; otherwise they are finished here, after the renew count is reset
                    // and subsEvent has fired over events for stored subscriptions that no longer
                    // have a status.
                    if (!spList.isEmpty()) {
                        log("queryItemList:" + spList.toString());
                        querySubs(spList);
                    } else {
                        subsCache.clear();
                        putSubsRenewCountCache(0);
                        subsEvent();
                        isQuerySubsDone = true;
                        if (previousCallback != null) {
                            previousCallback.onRetryPay();
                        }
                        if (querySubsCallback != null) {
                            doQuerySubsAsync(querySubsCallback);
                        }
                    }
                } else {
                    // With no purchases at all, subsCache is emptied and waiters are released, but
                    // subsEvent is not run and the renew count is left as it was.
                    log("onPurchasesUpdated purchases为空");
                    subsCache.clear();
                    isQueryRestoreDone = true;
                    isQuerySubsDone = true;
                    if (querySubsCallback != null) {
                        doQuerySubsAsync(querySubsCallback);
                    }
                }
                // The cleanup sweep below is skipped entirely when nothing is cached.
                if (paySuccessCache.size() <= 0) {
                    return;
                }
                if (pendingSku.size() > 0) {
                    log("pendingSku:" + pendingSku.toString());
                }

                // Subscriptions are skipped; an INIT bean whose SKU is not pending is a purchase
                // started by buy that Play does not report, so it is reported as failed, but only
                // when no subscription waiter is registered.
                for (Map.Entry<String, List<DBTGoogleBean>> entry : paySuccessCache.entrySet()) {
                    List<DBTGoogleBean> beans = entry.getValue();
                    if (beans == null) {
                        continue;
                    }
                    for (int j = 0; j < beans.size(); j++) {
                        DBTGoogleBean cacheBean = beans.get(j);
                        if (cacheBean == null) {
                            continue;
                        }
                        if (cacheBean.getType() == 3) {
                            continue;
                        }
                        if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.INIT.code) {
                            if (!pendingSku.contains(cacheBean.getProId())) {
                                log("cacheBean missed:" + cacheBean.toString());
                                if (mConsumeCallback != null && querySubsCallback == null) {
                                    DBTGooglePayHelper.notifyBuyError(cacheBean.getDbtOrderNo(), PayManager.payFailedTips, "last payment failed", mConsumeCallback);
                                }
                            }
                        }

                        // A type-1 bean that is past INIT but not consumed, and whose SKU Play no
                        // longer lists, is marked CONSUME; saveData then removes it. For example,
                        // a bean stuck at EVENT_SUCCESS after a consume whose callback was lost is
                        // cleaned up on the next query.
                        String productID = cacheBean.getProId();
                        if (!TextUtils.isEmpty(productID) && getProductType(productID) == 1) {
                            if (cacheBean.getStateMachine() != DBTGoogleMachineEnum.INIT.code
                                    && cacheBean.getStateMachine() != DBTGoogleMachineEnum.CONSUME.code) {
                                if (!skuList.contains(cacheBean.getProId())) {
                                    cacheBean.setStateMachine(DBTGoogleMachineEnum.CONSUME.code);// 消耗
                                    saveData(cacheBean);
                                }
                            }
                        }
                    }
                }
            }

            // Resumes each bean's chain from its stored state: PAY_SUCCESS runs the full chain
            // through the Runnable given to doServerResult; SERVER_SUCCESS only fires the event;
            // EVENT_SUCCESS only does the final Play call; CONSUME re-sends the server result with
            // no follow-up Runnable.
            private void dispose(final HashMap<String, String> map, DBTGoogleBean cacheBean) {
                log("dispose---cacheBean:" + cacheBean.toString());
                // Type 2 products end with acknowledgePurchase, so Play keeps them owned and they
                // can be restored later.
                if (cacheBean.getType() == 2) {
                    if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.PAY_SUCCESS.code) {
                        // The Runnable moves the bean to SERVER_SUCCESS, fires the event, moves it
                        // to EVENT_SUCCESS, and acknowledges, in that order.
                        mConsumeCallback.doServerResult(true, map, new Runnable() {
                            @Override
                            public void run() {
                                cacheBean.setStateMachine(DBTGoogleMachineEnum.SERVER_SUCCESS.code);
                                mConsumeCallback.doEvent(map);
                                cacheBean.setStateMachine(DBTGoogleMachineEnum.EVENT_SUCCESS.code);
                                helper.acknowledgePurchase(cacheBean.getGoogleToken());
                            }
                        });
                    } else if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.SERVER_SUCCESS.code) {
                        mConsumeCallback.doEvent(map);
                        cacheBean.setStateMachine(DBTGoogleMachineEnum.EVENT_SUCCESS.code);
                    } else if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.EVENT_SUCCESS.code) {
                        helper.acknowledgePurchase(cacheBean.getGoogleToken());
                    } else if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.CONSUME.code) {
                        mConsumeCallback.doServerResult(true, map, null);
                    }

                } else if (cacheBean.getType() == 1) {
                    // Type 1 products follow the same chain but end with consumeAsync, whose
                    // result returns through onConsumeFinished and marks the bean CONSUME.
                    if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.PAY_SUCCESS.code) {
                        mConsumeCallback.doServerResult(true, map, new Runnable() {
                            @Override
                            public void run() {
                                cacheBean.setStateMachine(DBTGoogleMachineEnum.SERVER_SUCCESS.code);
                                mConsumeCallback.doEvent(map);
                                cacheBean.setStateMachine(DBTGoogleMachineEnum.EVENT_SUCCESS.code);
                                helper.consumeAsync(cacheBean.getGoogleToken());
                            }
                        });
                    } else if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.SERVER_SUCCESS.code) {
                        mConsumeCallback.doEvent(map);
                        cacheBean.setStateMachine(DBTGoogleMachineEnum.EVENT_SUCCESS.code);
                    } else if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.EVENT_SUCCESS.code) {
                        helper.consumeAsync(cacheBean.getGoogleToken());
                    } else if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.CONSUME.code) {
                        mConsumeCallback.doServerResult(true, map, null);
                    }
                }
            }
        });
    }

    /**
     * 设置失败订单的状态机 丢弃
     *
     * @param dbtOrderNo
     */
    public void setFailedOrderStateMachine(String dbtOrderNo) {
        // Acts only on the first bean whose order number matches (dbtOrderNo must be non-null). If
        // that bean is not yet consumed, the whole product entry is removed, including beans of
        // other orders of the same SKU, and the cache is persisted.
        for (Map.Entry<String, List<DBTGoogleBean>> entry : paySuccessCache.entrySet()) {
            List<DBTGoogleBean> beans = entry.getValue();
            if (beans == null) {
                continue;
            }
            for (int j = 0; j < beans.size(); j++) {
                DBTGoogleBean cache = beans.get(j);
                if (dbtOrderNo.equals(cache.getDbtOrderNo())) {
                    if (cache.getStateMachine() < DBTGoogleMachineEnum.CONSUME.code) {
                        removeData(cache.getProId());
                        return;
                    }
                }
            }
        }
    }

    /**
     * 查询所有订阅信息
     *
     * @param mlist
     */
    private void querySubs(List<QuerySubsRequest.QueryItem> mlist) {
        log("querySubs");
        // A call made while a query is in flight returns at once, and its items are not queued.
        if (isQueryingSubs) {
            return;
        }
        isQueryingSubs = true;
        log("querySubs---spList:" + mlist.toString());
        DBTPayNetUtil.querySubsStatus(mlist, new DBTNetCallback<QuerySubsResponse>() {

            @Override
            public void onSuccess(QuerySubsResponse kcmdRespBean) {
                log("querySubs---onSuccess:" + kcmdRespBean.toString());
                // The cache is rebuilt from this response alone, so subscriptions missing from it
                // are seen as gone by subsEvent.
                subsCache.clear();
                boolean hasActiveSubsMoney = false;
                List<QuerySubsResponse.Status> list = kcmdRespBean.getSpList();
                if (list.size() > 0) {
                    for (QuerySubsResponse.Status status : list) {
                        if (status.getPaymentState() == 0) {//支付未成功
                            status.getSubscriptionId();
                        }
                        String productId = status.getSubscriptionId();
                        // Copies our order number onto the status by matching the purchase token
                        // against the cached beans, so getSubscriptionResult can report it.
                        List<DBTGoogleBean> googleBeanList = paySuccessCache.get(productId);
                        if (googleBeanList != null && googleBeanList.size() > 0) {
                            for (DBTGoogleBean item : googleBeanList) {
                                if (item.getGoogleToken().equals(status.getPurchaseToken())) {
                                    status.setOrderId(item.getDbtOrderNo());
                                    break;
                                }
                            }
                        }
                        // Keyed by subscription id, so a later status for the same id in the
                        // response replaces an earlier one.
                        subsCache.put(status.getSubscriptionId(), status);
                        disposeSubs(status); // 订阅续费给用户发钱

                        // isExpired 0 means the subscription is still active; a response with no
                        // active subscription resets the stored renew count.
                        if (status.getIsExpired() == 0) {
                            hasActiveSubsMoney = true;
                        }
                    }
                }
                if (!hasActiveSubsMoney) { // 没有未过期的订阅，续费次数清零
                    putSubsRenewCountCache(0);
                }
                // subsEvent runs before the done flag is set, so the renew and over events are out
                // before any waiter is answered.
                subsEvent();
                isQueryingSubs = false;
                isQuerySubsDone = true;
                if (previousCallback != null) {
                    previousCallback.onRetryPay();
                }
                if (querySubsCallback != null) {
                    doQuerySubsAsync(querySubsCallback);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // On failure, subsCache is emptied and no events are fired; waiters are still
                // released, and getSubscriptionResult then falls back to the saved expiry times.
                log("querySubs---onFailed---code:" + errorCode + ",errorMsg:" + errorMsg);
                subsCache.clear();
                isQueryingSubs = false;
                isQuerySubsDone = true;
                if (previousCallback != null) {
                    previousCallback.onRetryPay();
                }
                if (querySubsCallback != null) {
                    doQuerySubsAsync(querySubsCallback);
                }
            }
        });
    }

    /**
     * 给服务器发钱，有没有未发的钱
     *
     * @param googleSubStatus
     */
    private void disposeSubs(QuerySubsResponse.Status googleSubStatus) {
        // Acts only when the server reports insertStatus 0 and the subscription has not expired;
        // it then drives every cached bean of that product through the same chain as dispose,
        // ending with acknowledgePurchase.
        if (googleSubStatus.getInsertStatus() == 0) {
            if (googleSubStatus.getIsExpired() == 0) {// 未过期
                String productId = googleSubStatus.getSubscriptionId();
                List<DBTGoogleBean> googleBeanList = paySuccessCache.get(productId);
                if (googleBeanList != null) {
                    for (int i = 0; i < googleBeanList.size(); i++) {
                        final DBTGoogleBean cacheBean = googleBeanList.get(i);
                        // A null entry ends the walk, so any beans after it are not processed in
                        // this pass.
                        if (cacheBean == null) {
                            break;
                        }
                        final HashMap<String, String> map = new HashMap<String, String>();
                        // The subscription payload carries only the two order numbers, unlike the
                        // fuller map built in onPurchasesUpdated.
                        map.put("platOrderNo", cacheBean.getPlatOrderNo());
                        map.put("dbtOrderNo", cacheBean.getDbtOrderNo());

                        if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.PAY_SUCCESS.code) {
                            mConsumeCallback.doServerResult(true, map, new Runnable() {
                                @Override
                                public void run() {
                                    cacheBean.setStateMachine(DBTGoogleMachineEnum.SERVER_SUCCESS.code);
                                    mConsumeCallback.doEvent(map);
                                    cacheBean.setStateMachine(DBTGoogleMachineEnum.EVENT_SUCCESS.code);
                                    helper.acknowledgePurchase(cacheBean.getGoogleToken());
                                }
                            });
                        } else if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.SERVER_SUCCESS.code) {
                            mConsumeCallback.doEvent(map);
                            cacheBean.setStateMachine(DBTGoogleMachineEnum.EVENT_SUCCESS.code);
                        } else if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.EVENT_SUCCESS.code) {
                            helper.acknowledgePurchase(cacheBean.getGoogleToken());
                        } else if (cacheBean.getStateMachine() == DBTGoogleMachineEnum.CONSUME.code) {
                            mConsumeCallback.doServerResult(true, map, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理订阅事件
     */
    private void subsEvent() {
        log("subsEvent");
        long time = System.currentTimeMillis();
        // Runs at most once per 2000 ms: calls at t and t+1500 ms run once, and a call at t+2500
        // ms runs again.
        if (time - localSubsTime <= 2000) {// 两秒内只执行一次
            return;
        }
        localSubsTime = time;
        log("do---subsEvent");
        // Loads the snapshot written by the previous run; comparing it with subsCache is what
        // detects expiry and renewal.
        getLocalSubsCache();
        if (null != localSubsCache && localSubsCache.size() > 0) {// 本地有订阅缓存
            for (Map.Entry<String, QuerySubsResponse.Status> Statusentry : localSubsCache.entrySet()) {
                String localKey = Statusentry.getKey();
                QuerySubsResponse.Status currentSub = subsCache.get(localKey);
                int localIsExpired = Statusentry.getValue().getIsExpired();
                // An over event fires for a subscription that was active in the snapshot and is
                // now missing or expired.
                if (localIsExpired == 0 && (currentSub == null || currentSub.getIsExpired() == 1)) {
                    subscriptionOverEvent(localKey);
                }
                if (currentSub == null) {// 没有当前的订阅信息
                    continue;
                }
                String localTimeStr = Statusentry.getValue().getExpiryTimeStr();
                String currentTimeStr = currentSub.getExpiryTimeStr();
                // Renewal is detected by string comparison of the expiry times, which follows time
                // order only when both strings share one fixed-width format; a later string counts
                // as one renewal, raises the persisted count and sends it with the renew event.
                int compareTo = currentTimeStr.compareTo(localTimeStr);
                log("localCacheTimeStr:" + localTimeStr + ",currentCacheTimeStr:" + currentTimeStr);
                if (compareTo > 0) {
                    int count = getSubsRenewCountCache() + 1;
                    putSubsRenewCountCache(count);
                    subscriptionRenewEvent(localKey, count);
                }
            }
        }
        // The current statuses are always saved as the new snapshot, even when empty, so each
        // change is reported only once.
        putLocalSubsCache();
    }

    private void putLocalSubsCache() {
        log("putLocalSubsCache");
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        if (subsCache != null) {
            String infoJson = gson.toJson(subsCache);
            SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), "google_subs_local_cache", infoJson);
        }
    }

    // 从本地缓存中取数据
    private void getLocalSubsCache() {
        // When nothing is stored, the map stays empty; otherwise the field is replaced by the
        // deserialized map.
        localSubsCache.clear();
        String infoJson = SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), "google_subs_local_cache", "");
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Type type = new TypeToken<ConcurrentHashMap<String, QuerySubsResponse.Status>>() {
        }.getType();
        if (infoJson != null && !infoJson.equals("")) {
            localSubsCache = gson.fromJson(infoJson, type);
        }
    }

    private void putSubsRenewCountCache(int count) {
        // The renew count is persisted across launches; it rises in subsEvent and is reset to 0
        // when no active subscription is found.
        SharedPreferencesUtil.getInstance().setInt(UserApp.curApp(), "google_subs_renew_count", count);
    }

    private int getSubsRenewCountCache() {
        return SharedPreferencesUtil.getInstance().getInt(UserApp.curApp(), "google_subs_renew_count", 0);
    }

    /**
     * 需要在onResume()调用，google支付逻辑
     */
    public void onResume() {
        // Forwards the activity lifecycle to the helper; it does nothing before initSDK.
        if (helper != null) {
            helper.onResume();
        }
    }

    /**
     * 需要在onDestroy()函数调用
     */
    public void destroy() {
        if (helper != null) {
            helper.destroy();
        }
    }

    /**
     * items is a colon-separated SKU list: "a:b:c" gives three ids, and a string with no colon is
     * a single id.
     */
    public void loadProductInfo(String items) {
        log("loadProductInfo---skus:" + items);
        String[] google_items;
        if (!items.contains(":")) {
            google_items = new String[]{items};
        } else {
            google_items = items.split(":");
        }

        if (helper == null) {
            log("查询产品的信息错误");
            return;
        }
        List<String> inapp = new ArrayList<String>();
        List<String> subs = new ArrayList<String>();
        for (String productId : google_items) {
            // Types 1 and 2 are queried as "inapp"; every other type, including 0 for an unknown
            // product, is queried as "subs".
            int type = getProductType(productId);
            if (type == 1 || type == 2) {
                inapp.add(productId);
            } else {
                subs.add(productId);
            }
        }
        Map<String, List<String>> fetch = new HashMap<String, List<String>>();
        fetch.put("inapp", inapp);
        fetch.put("subs", subs);
        // Issues one asynchronous query per billing type, even for an empty list; successful
        // details are merged into productInfo, replacing older entries for the same SKU, and
        // failures are ignored.
        for (Map.Entry<String, List<String>> entry : fetch.entrySet()) {
            String key = entry.getKey();
            List<String> skuList = entry.getValue();
            helper.querySkuDetailsAsync(key, skuList, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                    if (result.getResponseCode() == 0) {
                        if (details != null && !details.isEmpty()) {
                            for (SkuDetails d : details) {
                                if (d != null) {
                                    productInfo.put(d.getSku(), d);
                                }
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Returns "" until details for the SKU have been loaded; otherwise it returns sku, d.xnJy(),
     * d.LXgfq(), the numeric price, and the currency code, joined by colons.
     */
    public String getProductInfo(String skuItem) {
        log("getProductInfo---sku:" + skuItem);
        String res = "";
        SkuDetails d = productInfo.get(skuItem);
        if (d != null) {
            String price = d.getPrice();
            // The greedy pattern spans from the first digit to the last: "$1,234.99" gives
            // "1,234.99", with separators kept; a one-digit price such as "$5" has no match and is
            // returned unchanged.
            String priceRegex = "(\\d.*\\d)";
            Pattern pattern = Pattern.compile(priceRegex);
            Matcher matcher = pattern.matcher(d.getPrice());
            if (matcher.find()) {
                price = matcher.group(1);
            }
            res = d.getSku() + ":" + d.xnJy() + ":" + d.LXgfq() + ":" + price + ":" + d.getPriceCurrencyCode();
            log("getProductInfo---result:" + res);
        }
        return res;
    }

    public void buy(final Activity act, final String skuItemId, final String productName, final Float price, final String dbtOrderId, final int type,
                    final DBTGooglePayCurrencyCallback currencyCallback, final boolean isOrder) {
        log("buy");
        if (helper == null) {
            log("buy()支付错误");
            DBTGooglePayHelper.notifyBuyError(dbtOrderId, PayManager.payFailedTips, "helper is null", mConsumeCallback);
            return;
        }
        final List<String> skuList = new ArrayList<String>();
        skuList.add(skuItemId);
        // Type 3 is bought as "subs"; all other types, including unknown ones, are bought as
        // "inapp".
        String state = "inapp"; // 默认一次性消耗
        if (type == 3) {
            state = "subs"; // 订阅
        } else if (type == 2) {
            state = "inapp"; // 一次性不消耗
        } else if (type == 1) {
            state = "inapp"; // 一次性消耗
        }
        // The bean is saved in its initial state before any Play call, so an order that never
        // completes is found by the sweep in onPurchasesUpdated and reported as failed.
        DBTGoogleBean cacheBean = new DBTGoogleBean();
        cacheBean.setStateMachine(0);// 初始化阶段
        cacheBean.setType(type);
        cacheBean.setProId(skuItemId);
        cacheBean.setPrice(price);
        cacheBean.setProductName(productName);
        cacheBean.setDbtOrderNo(dbtOrderId);
        // saveData replaces a cached bean with the same order number or appends this one to the
        // product's list.
        saveData(cacheBean);

        helper.querySkuDetailsAsync(state, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetails) {
                if (result.getResponseCode() == 0) {
                    log("querySkuDetailsAsync()根据产品ID查询产品详情成功");
                    if (null != skuDetails && !skuDetails.isEmpty()) {
                        for (SkuDetails item : skuDetails) {
                            if (item == null) {
                                log("querySkuDetailsAsync()根据产品ID查询产品详情成功,返回数据为空");
                                // A null entry is reported with code 21, but the loop still
                                // processes the remaining entries.
                                DBTGooglePayHelper.notifyBuyError(dbtOrderId, PayManager.payFailedTips, "query failed, code: 21", mConsumeCallback);
                                continue;
                            }
                            String priceUS = item.getPrice();
                            String priceCurrencyCode = item.getPriceCurrencyCode();

                            log("google price:" + priceUS);
                            log("currencyCode:" + priceCurrencyCode);
                            PayOrderInfo payOrderInfo = new PayOrderInfo();
                            payOrderInfo.payOrderId = dbtOrderId;
                            payOrderInfo.orderId = dbtOrderId;
                            payOrderInfo.productId = skuItemId;
                            payOrderInfo.productName = productName;
                            // The caller's price is the default; it is replaced below only when
                            // the Play price parses to a non-zero number.
                            payOrderInfo.price = price;

                            List<DBTGoogleBean> googleBeanList = paySuccessCache.get(item.getSku());

                            // Takes the digits of Play's price text and turns commas into dots:
                            // "€1,99" gives "1,99", then "1.99", then 1.99f. The parsed value is
                            // used only when non-zero, since 0.0 is the fallback passed to
                            // NumberUtils.parseDouble.
                            String priceRegex = "(\\d.*\\d)";
                            Pattern pattern = Pattern.compile(priceRegex);
                            Matcher matcher = pattern.matcher(priceUS);
                            if (matcher.find()) {
                                String priceNum = matcher.group(1);
                                if (priceNum != null) {
                                    priceNum = priceNum.replace(",", ".");
                                }
                                log("priceNum:" + priceNum);
                                float googplayId = (float) NumberUtils.parseDouble(priceNum, 0.0);
                                if (googplayId != 0 && googleBeanList != null) {
                                    log("googleBeanList:" + googleBeanList);
                                    for (int i = 0; i < googleBeanList.size(); i++) {
                                        DBTGoogleBean cacheBean1 = googleBeanList.get(i);
                                        if (cacheBean1 != null) {
                                            cacheBean1.setPrice(googplayId);
                                            // When isOrder is false, the call only looks up price
                                            // and currency, so INIT beans of this SKU are marked
                                            // CONSUME; this keeps the sweep from reporting them as
                                            // failed and, for type 1, lets saveData remove them.
                                            if (!isOrder && cacheBean1.getStateMachine() == DBTGoogleMachineEnum.INIT.code) {
                                                cacheBean1.setStateMachine(DBTGoogleMachineEnum.CONSUME.code);// 消耗
                                            }
                                            // Every cached bean of this SKU gets the Play price,
                                            // not only the bean created for this order.
                                            DBTGooglePayUtil.this.saveData(cacheBean1);
                                        }
                                    }
                                    payOrderInfo.price = googplayId;
                                }
                            }

                            // The local order row is written, and the currency reported, before
                            // the purchase flow is launched; with isOrder false, only these two
                            // steps happen.
                            PaySqliteHelper.getInstance(mContext).insertOrder(payOrderInfo);
                            currencyCallback.onGetCurrency(priceCurrencyCode);
                            if (isOrder) {
                                buyProduct(act, dbtOrderId, item, mConsumeCallback);// 支付
                            }
                        }
                    } else {
                        log("querySkuDetailsAsync()根据产品ID查询产品详情成功,返回数据不对");
                        // A successful response with no details is reported as code 22, and a
                        // non-OK response as code 23 with the billing response code appended.
                        DBTGooglePayHelper.notifyBuyError(dbtOrderId, PayManager.payFailedTips, "query failed, code: 22", mConsumeCallback);
                    }
                } else {
                    log("querySkuDetailsAsync()根据产品ID查询产品详情 error response: " + result.getResponseCode());
                    DBTGooglePayHelper.notifyBuyError(dbtOrderId, PayManager.payFailedTips,
                            "query failed, error code:23 responseCode:" + result.getResponseCode(), mConsumeCallback);
                }
            }
        });
    }

    private void buyProduct(Activity act, String dbtOrderNo, SkuDetails skuDetails, DBTGooglePayCallback callback) {
        helper.initiatePurchaseFlow(act, dbtOrderNo, skuDetails, callback);
    }

    /******************************************************
     * 订阅相关
     ******************************************************/
    public void checkIsAlreadyBuy(String skuItemId, int productType, final DBTGooglePreviousCallback callback) {
        log("checkIsAlreadyBuy---proId:" + skuItemId + ",type:" + productType);
        // Clears any earlier retry listener on each check; the network test runs before the
        // product type is looked at.
        previousCallback = null;
        // An empty network type is taken as no connection and fails with code -1.
        if (NetworkUtils.getNetworkType(UserApp.curApp().getMainAct()).equals("")) {
            callback.onFail(-1, PayManager.networkErrorTips);
            return;
        }
        // Subscriptions are always allowed here; their status is handled through
        // getSubscriptionResult.
        if (productType == 3) {//订阅可买
            callback.allowBuy();
            return;
        }
        DBTGoogleBean cacheBean;
        List<DBTGoogleBean> googleBeanList = paySuccessCache.get(skuItemId);
        if (googleBeanList == null || googleBeanList.size() <= 0) {//当前本地缓存中没有取到，可买
            callback.allowBuy();
            return;
        }

        // Only the first cached bean of the product is examined; the type set on it is held in
        // memory and saved on the next saveData.
        cacheBean = googleBeanList.get(0);
        if (cacheBean == null) {
            callback.allowBuy();
        } else {
            cacheBean.setType(productType);
            // Only type 2 is ever blocked: once its first bean reaches PAY_SUCCESS or later,
            // isAlreadyBuy is called; every other type is allowed.
            if (productType == 2) { // 不消耗的
                if (cacheBean.getStateMachine() >= DBTGoogleMachineEnum.PAY_SUCCESS.code) { //已经买过
                    callback.isAlreadyBuy(cacheBean);
                } else {
                    callback.allowBuy();
                }
            } else {
                // 能消耗就可以继续再买
                callback.allowBuy();
            }
        }
    }

    /**
     * 检测是否安装google play
     *
     * @param context
     * @return
     */
    boolean isHaveGooglePlay(Context context) {
        // Lists installed packages and reports true only when the Play Store package
        // "com.android.vending" is among them.
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                PackageInfo pI = pkgList.get(i);
                String name = pI.packageName;
                pName.add(name);
            }
        }
        if (pName.contains("com.android.vending")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops every cached bean of the product, not just one order, then persists the cache; a null
     * id is ignored.
     */
    private void removeData(String proId) {
        log("saveData---proId:" + proId);
        if (proId == null) {
            return;
        }
        paySuccessCache.remove(proId);
        putSPData();
    }

    /**
     * Stamps the bean with the app version, replaces any bean with the same order number (or
     * appends it), removes consumed type-1 beans, and then rewrites the whole cache. Example: a
     * list holding order 1 at EVENT_SUCCESS, saved again as CONSUME for a type-1 product, is left
     * as an empty list under that key.
     */
    private void saveData(DBTGoogleBean cacheBean) {
        log("saveData---cacheBean:" + cacheBean);
        if (cacheBean == null || cacheBean.getProId() == null) {
            return;
        }
        cacheBean.setVersion(getVersion());
        List<DBTGoogleBean> beanList = paySuccessCache.get(cacheBean.getProId());
        // A new product list skips the removal pass below, so a consumed type-1 bean saved as a
        // product's first entry stays cached.
        if (beanList == null) {
            beanList = new ArrayList<>();
            beanList.add(cacheBean);
            paySuccessCache.put(cacheBean.getProId(), beanList);
        } else {
            boolean isChange = false;
            for (int i = 0; i < beanList.size(); i++) {
                DBTGoogleBean item = beanList.get(i);
                // Compares by order number, so each existing item must have a non-null dbtOrderNo.
                if (item.getDbtOrderNo().equals(cacheBean.getDbtOrderNo())) {
                    beanList.set(i, cacheBean);
                    isChange = true;
                }
            }
            if (!isChange) {
                beanList.add(cacheBean);
            }
            // The index is stepped back after each removal so the element that shifts into the
            // freed slot is not skipped.
            for (int i = 0; i < beanList.size(); i++) {// 去掉进行消耗的商品，一次性的情况
                DBTGoogleBean item = beanList.get(i);
                if (item.getStateMachine() == DBTGoogleMachineEnum.CONSUME.code) {
                    if (getProductType(item.getProId()) == 1) {
                        beanList.remove(i);
                        i--;
                    }
                }
            }
            paySuccessCache.put(cacheBean.getProId(), beanList);
        }
        putSPData();
    }

    /**
     * Writes every cached product key and bean to the debug log.
     */
    private void logCache() {
        log("logCache");
        for (Map.Entry<String, List<DBTGoogleBean>> entry : paySuccessCache.entrySet()) {
            String key = entry.getKey();
            List<DBTGoogleBean> beans = entry.getValue();
            log("key:" + key);
            if (beans != null) {
                for (int i = 0; i < beans.size(); i++) {
                    DBTGoogleBean cache = beans.get(i);
                    log("bean:" + cache.toString());
                }
            }
        }
    }

    /**
     * Returns the app's versionName, or "0" if the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Leaves the cache empty when nothing is stored; otherwise it replaces the field with the
     * deserialized map.
     */
    private void getSPData() {
        paySuccessCache.clear();
        String infoJson = SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), "google_pay_cache", "");
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Type type = new TypeToken<ConcurrentHashMap<String, List<DBTGoogleBean>>>() {
        }.getType();
        if (infoJson != null && !infoJson.equals("")) {
            paySuccessCache = gson.fromJson(infoJson, type);
        }
    }

    /**
     * Serializes the whole cache on every call, so each save costs the full cache size.
     */
    private void putSPData() {
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        if (paySuccessCache != null) {
            String infoJson = gson.toJson(paySuccessCache);
            SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), "google_pay_cache", infoJson);
        }
    }

    /********************************************************************
     * 还原
     ********************************************************************/
    public boolean isNeedRestore() {
        // True once the first purchase query has reconciled the cache, which is when restore calls
        // return data.
        log("isNeedRestore---isQueryRestoreDone:" + isQueryRestoreDone);
        return isQueryRestoreDone;
    }

    /**
     * Returns an empty list until restore is ready; afterwards it adds one {"prodId": id} entry
     * per completed bean of a type 2 or 3 product, so a product with two completed orders appears
     * twice.
     */
    public void startRestore(ResultCallback<List<Map<String, String>>> callback) {
        log("startRestore");
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        if (!isQueryRestoreDone) {
            callback.result(list);
            return;
        }
        for (Map.Entry<String, List<DBTGoogleBean>> entry : paySuccessCache.entrySet()) {
            String key = entry.getKey();
            int type = getProductType(key);

            String des = getProductDesc(key);// 描述
            String savePrice = getProductPrice(key); // 价格
            if (type == 2 || type == 3) {
                List<DBTGoogleBean> beanList = paySuccessCache.get(key);
                if (beanList != null) {
                    for (int i = 0; i < beanList.size(); i++) {
                        DBTGoogleBean cacheBean = beanList.get(i);
                        log("cacheBean:" + cacheBean.toString());
                        if (cacheBean != null && cacheBean.getStateMachine() >= DBTGoogleMachineEnum.PAY_SUCCESS.code) {// 支付完成
                            String dbtOrder = cacheBean.getDbtOrderNo();
                            String orderNo = cacheBean.getPlatOrderNo();
                            // A bean without our order number came from Play's own records; a
                            // local order row keyed by Play's order id is added, using the product
                            // table's description and price, unless a row with that id already
                            // exists.
                            if (dbtOrder.isEmpty()) {
                                PayOrderInfo orderInfo = new PayOrderInfo();
                                orderInfo.orderId = orderNo;
                                orderInfo.payOrderId = orderNo;
                                orderInfo.productId = key;
                                orderInfo.productName = des;
                                orderInfo.price = (float) NumberUtils.parseDouble(savePrice, 0.0);
                                List<PayOrderInfo> payOrderInfos = PaySqliteHelper.getInstance(mContext)
                                        .queryOrders(orderNo);
                                if(payOrderInfos.size() == 0)PaySqliteHelper.getInstance(mContext).insertOrder(orderInfo);
                            }
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("prodId", key);
                            list.add(map);
                        }
                    }
                }

            }
        }
        // A toast tells the user when nothing can be restored, and the callback still receives the
        // empty list.
        if (list.size() == 0) {
            mainToast(PayManager.noRestorableTips);
        }
        callback.result(list);
    }

    /**
     * Returns "" until restore is ready, for a product with no name, or when nothing is cached;
     * otherwise it checks only the first bean and returns our order number, or Play's order id
     * after making sure a local order row exists.
     */
    public String restoreProduct(String prodId) {
        log("restoreProduct---productID:" + prodId);
        if (!isQueryRestoreDone) {
            return "";
        }
        String productName = getProductName(prodId);
        String productDesc = getProductDesc(prodId);
        String productPrice = getProductPrice(prodId);
        if (TextUtils.isEmpty(productName)) {
            return "";
        }

        List<DBTGoogleBean> googleBeanList = paySuccessCache.get(prodId);
        if (googleBeanList == null || googleBeanList.size() <= 0) {
            return "";
        }

        DBTGoogleBean cacheBean = googleBeanList.get(0);
        log("cacheBean:" + cacheBean.toString());
        if (cacheBean != null && cacheBean.getStateMachine() >= DBTGoogleMachineEnum.PAY_SUCCESS.code) {// 支付完成
            String dbtOrderNo = cacheBean.getDbtOrderNo();
            String platOrderNo = cacheBean.getPlatOrderNo();
            if (dbtOrderNo.isEmpty()) {
                PayOrderInfo orderInfo = new PayOrderInfo();
                orderInfo.orderId = platOrderNo;
                orderInfo.payOrderId = platOrderNo;
                orderInfo.productId = prodId;
                orderInfo.productName = productDesc;
                orderInfo.price = (float) NumberUtils.parseDouble(productPrice, 0.0);
                List<PayOrderInfo> payOrderInfos = PaySqliteHelper.getInstance(mContext)
                        .queryOrders(platOrderNo);
                if(payOrderInfos.size() == 0)
                    PaySqliteHelper.getInstance(mContext).insertOrder(orderInfo);
            } else {
                platOrderNo = dbtOrderNo;
            }
            return platOrderNo;
        }
        return "";
    }

    /**
     * Entry point for a new request; the three-argument form with isCallback true is used only for
     * its own retries.
     */
    public void getSubscriptionResult(String productId, PayManagerCom.SubscriptionResultCallback callback) {
        getSubscriptionResult(productId, callback, false);
    }

    /**
     * Each new request is queued at the front. While isQuerySubsDone is false, the call retries
     * every 500 ms without queuing again; once it is true, a fresh purchase query is started and
     * one queued product is answered per completion. The Handler binds to the calling thread's
     * Looper, so the caller needs one.
     */
    public void getSubscriptionResult(final String productId, final PayManagerCom.SubscriptionResultCallback callback, boolean isCallback) {
        log("getSubscriptionResult---productId:" + productId + ",isQuerySubsDone:" + isQuerySubsDone);
        subscriptionResultCallback = callback;
        if (!isCallback) {
            querySubsList.add(0, productId);
        }
        if (!isQuerySubsDone) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSubscriptionResult(productId, callback, true);
                }
            }, 500);
        } else {
            // An empty queue ends the recursion, which is how the chain stops after the last
            // answer.
            if (querySubsList.size() > 0) {
                querySubsAsync(new DBTGoogleQuerySubsCallback() {
                    @Override
                    public void onQuerySubsFinish() {
                        log("onQuerySubsFinish");
                        // Takes the oldest queued product: with "a" queued, then "b", the list is
                        // [b, a] and "a" is answered first.
                        String sku = querySubsList.remove(querySubsList.size() - 1);
                        log("onQuerySubsFinish---sku:" + sku);
                        QuerySubsResponse.Status status = subsCache.get(sku);
                        if (status == null) {
                            // Result codes are 0 (no server status, resolved by doSubsCallback), 1
                            // (active), 2 (expired), and 3 (insertStatus 1), which is delivered
                            // after a further 500 ms.
                            doSubsCallback(sku, "", 0, "");
                        } else {
                            if (status.getInsertStatus() == 1) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        doSubsCallback(sku, status.getOrderId(), 3, status.getExpiryTimeStr());
                                    }
                                }, 500);
                            } else {
                                int result = 1;
                                if (status.getIsExpired() != 0) {//订阅过期
                                    result = 2;
                                }
                                doSubsCallback(sku, status.getOrderId(), result, status.getExpiryTimeStr());
                            }
                        }
                        // Recursing with isCallback true serves the next queued product without
                        // queuing this one again.
                        getSubscriptionResult(productId, callback, true);
                    }
                });
            }
        }
    }

    /**
     * The done flag is cleared before the callback is registered, so doQuerySubsAsync stores it
     * instead of firing at once; the purchase query then ends in onPurchasesUpdated or querySubs,
     * which sets the flag and releases the waiter.
     */
    private void querySubsAsync(DBTGoogleQuerySubsCallback callback) {
        log("querySubsAsync");
        if (isQuerySubsDone) {
            isQuerySubsDone = false;
        }
        doQuerySubsAsync(callback);
        helper.queryPurchases();
    }

    /**
     * Only one waiter is held, so a later registration replaces an earlier one; the slot is
     * cleared before the callback runs so the callback can register again.
     */
    private void doQuerySubsAsync(DBTGoogleQuerySubsCallback querySubsCallback) {
        log("doQuerySubsAsync");
        if (isQuerySubsDone) {
            this.querySubsCallback = null;
            querySubsCallback.onQuerySubsFinish();
        } else {
            this.querySubsCallback = querySubsCallback;
        }
    }

    public void queryPurchases() {
        helper.queryPurchases();
    }

    private void doSubsCallback(String productId, String orderId, int result, String expiryTimeStr) {
        log("doSubsCallback---productId:" + productId + ",orderId:" + orderId + ",status:" + result + ",expiryTimeStr:" + expiryTimeStr);
        // A non-empty expiry string is remembered per product and persisted only when it differs
        // from the stored value.
        if (expiryTimeStr != null && !TextUtils.isEmpty(expiryTimeStr)) {
            if (!expiryTimeStr.equals(expiryTime.get(productId))) {
                expiryTime.put(productId, expiryTimeStr);
                saveExpiryTime();
            }
        }
        // Without a server status, the stored expiry is compared with the current time, formatted
        // as "yyyy-MM-dd HH:mm:ss" in the default time zone: a later expiry gives 1 with that
        // time, an earlier one or a missing one gives 2, so the callback never receives 0.
        if (result == 0) {
            String time = expiryTime.get(productId);
            if (!TextUtils.isEmpty(time)) {
                SimpleDateFormat m_sdf_utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date date = new Date();
                String currentDate = m_sdf_utc.format(date);
                int compareTo = time.compareTo(currentDate); // 日期比较
                if (compareTo > 0) {
                    result = 1;
                    expiryTimeStr = time;
                } else {
                    result = 2;
                }
            } else {
                result = 2;
            }
        }
        if (subscriptionResultCallback != null) {
            subscriptionResultCallback.getSubscriptionResultCallBack(productId, orderId, result, expiryTimeStr);
        }
    }

    /**
     * Stores the expiry map as JSON so the fallback in doSubsCallback still works after a restart.
     */
    private void saveExpiryTime() {
        Gson gson = new Gson();
        if (expiryTime != null) {
            String infoJson = gson.toJson(expiryTime);
            SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), "google_expiry_time_cache", infoJson);
        }
    }

    /**
     * Leaves the map empty when nothing is stored; otherwise it replaces the field with the
     * deserialized map.
     */
    private void getExpiryTime() {
        expiryTime.clear();
        String infoJson = SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), "google_expiry_time_cache", "");
        Gson gson = new Gson();
        Type type = new TypeToken<ConcurrentHashMap<String, String>>() {
        }.getType();
        if (infoJson != null && !infoJson.equals("")) {
            expiryTime = gson.fromJson(infoJson, type);
        }
    }

    public void mainToast(final String mess) {
        // The context from initSDK is used as the Activity, and the toast is posted to its UI
        // thread so this can be called from billing or network callbacks.
        Activity act = (Activity) mContext;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.getInstance().showToast(mess);
            }
        });
    }

    public void subscriptionOverEvent(String skuItemId) {
        DebugLog.log(TAG, "subscriptionOverEvent---sku:" + skuItemId);
        // Over events go through payEvent with a count of 0, so they carry no
        // "subscriptions_count" parameter.
        payEvent("subscriptions_over", skuItemId);
    }

    public void subscriptionRenewEvent(String skuItemId, int count) {
        DebugLog.log(TAG, "subscriptionRenewEvent---sku:" + skuItemId + ",count:" + count);
        payEvent("subscriptions_renew", skuItemId, count);
    }

    private void payEvent(String eventName, String skuItemId) {
        payEvent(eventName, skuItemId, 0);
    }

    private void payEvent(String eventName, String skuItemId, int payRenewCount) {
        // A null or empty event name sends nothing.
        if (eventName == null || eventName.isEmpty()) {
            return;
        }

        String gameName = com.wedobest.common.statistic.StatisticManager.getInstance().getGameName();
        DebugLog.log(TAG, "payEvent---sku:" + skuItemId + ",gameName:" + gameName + ",subscriptions_count:" + payRenewCount);

        HashMap<String, Object> eventParameters = new HashMap<String, Object>();
        // "subscriptions_count" is added only for a non-zero count, as on renew events.
        if (payRenewCount != 0) {
            eventParameters.put("subscriptions_count", payRenewCount);
        }
        eventParameters.put("game_name", gameName);
        eventParameters.put("sku", skuItemId);

        StatisticUtils.onNewEvent(eventName, eventParameters);
    }

    public String getProductName(String prodId) {
        // The SDK app type reads products from PayProductManager; other app types use
        // PayConstant.PayItem.
        if(AppType.SDK.equals(UserAppHelper.getAppType())) {
            return PayProductManager.getInstance().getProduct(prodId).getProductName();
        }

        return PayConstant.PayItem.getItemByPayId(prodId).title;
    }

    /**
     * The type codes used throughout are 1 (consumed after delivery), 2 (acknowledged and kept)
     * and 3 (subscription); 0 leaves a purchase without handling in dispose.
     */
    public int getProductType(String prodId) {
        if(AppType.SDK.equals(UserAppHelper.getAppType())) {
            return PayProductManager.getInstance().getProduct(prodId).getType();
        }

        return PayConstant.PayItem.getItemByPayId(prodId).type;
    }

    public String getProductPrice(String prodId) {
        if(AppType.SDK.equals(UserAppHelper.getAppType())) {
            // The SDK price is a value converted to text, so callers parse it back with
            // NumberUtils.parseDouble.
            return PayProductManager.getInstance().getProduct(prodId).getPrice() + "";
        }

        return PayConstant.PayItem.getItemByPayId(prodId).price;
    }

    public String getProductDesc(String prodId) {
        if(AppType.SDK.equals(UserAppHelper.getAppType())) {
            return PayProductManager.getInstance().getProduct(prodId).getProductDesc();
        }

        return PayConstant.PayItem.getItemByPayId(prodId).des;
    }

    private void log(String msg) {
        // All messages go out under the "DBT-PayManager" tag through UserApp.LogD.
        UserApp.LogD(TAG, msg);
    }
}
