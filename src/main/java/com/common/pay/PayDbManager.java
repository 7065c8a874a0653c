/*
 * Stores and reads payment orders in a local SQLite store through PaySqliteHelper, exposed as a
 * lazily created singleton. Each method gets the helper for the given Context and passes the call
 * through unchanged. deleteOrder is the exception for context: it uses the application from
 * UserAppHelper instead of a caller's Context. The only logic here is joinOrderNos, which merges
 * two queries into one comma-separated string of order numbers. No state is kept besides the
 * singleton reference.
 */
package com.common.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.helper.UserAppHelper;

public class PayDbManager {

    /**
     * volatile is required by the double-checked locking below, so another thread never sees a
     * reference to a partly constructed instance.
     */
    private static volatile PayDbManager instance;

    private PayDbManager() {
    }

    public static PayDbManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (PayDbManager.class) {
                if (instance == null) {
                    instance = new PayDbManager();
                }
            }
        }
        return instance;
    }

    /**
     * 删除掉单个订单
     *
     * @param orderId 订单id
     */
    public void deleteOrder(String orderId) {
        // Needs no Context from the caller, so it can run wherever the application object from
        // UserAppHelper is available.
        PaySqliteHelper.getInstance(UserAppHelper.getApplication()).deleteOrder(orderId);
    }

    public List<PayData> queryOrders(Context context, String payId) {
        return PaySqliteHelper.getInstance(context).queryOrders(payId);
    }

    /**
     * 更新支付状态
     *
     * @param payStatus 支付状态
     */
    public void updateStatus(Context context, String payId, PaySqliteHelper.PayStatus payStatus, String productId) {
        PaySqliteHelper.getInstance(context).updateStatus(payId, payStatus, productId);
    }

    /**
     * 返回以逗号连接的订单号
     */
    public String joinOrderNos(Context context) {
        List<PayData> payDatas = new ArrayList<>();
        // Pending orders are placed first, then the full list. An order returned by both queries
        // is appended once for each.
        payDatas.addAll(PaySqliteHelper.getInstance(context).queryPendingOrders());
        payDatas.addAll(PaySqliteHelper.getInstance(context).queryAllOrders());
        if (payDatas.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < payDatas.size(); i++) {
                PayData data = payDatas.get(i);
                // Entries with a null or empty order number are skipped, as is this one fixed
                // order number.
                if (!TextUtils.isEmpty(data.orderNum) && !"1000000000000000000000000".equals(data.orderNum)) {
                    sb.append(data.orderNum);
                    // The comma is decided by list position, not by the number of entries kept.
                    // Example: numbers ["A","B"] give "A,B".
                    if (i < payDatas.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            return sb.toString();
        }
        // Returned when both queries come back empty.
        return "";
    }

    /**
     * 保存给定的商品到db中
     *
     * @param callback 状态回调
     */
    public void saveWithCallback(final Context context, final String productId,
                                 final PaySqliteHelper.InsertCallback callback) {
        PaySqliteHelper.getInstance(context).saveProduct(productId, callback);
    }

    /**
     * 保存订单到db中
     */
    public void insertOrder(Context context, String payId,
                            PaySqliteHelper.PayStatus status,
                            String productId,
                            String orderNum,
                            int goodType,
                            String payTyp) {
        PaySqliteHelper.getInstance(context).insertOrder(payId, status, productId, orderNum, goodType, payTyp);
    }

    /**
     * 按给定的 key 查询订单
     */
    public List<PayData> queryByKey(Context context, String objectClassName) {
        return PaySqliteHelper.getInstance(context).queryByKey(objectClassName);
    }

    public void clearOrders(Context context) {
        PaySqliteHelper.getInstance(context).clearOrders();
    }

    public List<PayData> queryAllOrders(Context context) {
        return PaySqliteHelper.getInstance(context).queryAllOrders();
    }

    public void addOrder(Context context, PayData data) {
        PaySqliteHelper.getInstance(context).addOrder(data);
    }
}
