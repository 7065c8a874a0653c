/*
 * Delivers one result per call: the sku, order number, status code and expiry string.
 */
package com.common.route.pay.callback;

/**
 * 订阅状态结果：status 1 有效，2 已过期，3 服务器刚写入、需重新查询；expiry 为到期时间
 */
public interface SubscriptionResultCallback {

    void getSubscriptionResultCallBack(String sku, String orderNo, int status, String expiry);
}
