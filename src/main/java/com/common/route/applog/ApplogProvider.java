/*
 * Declares events for a purchase result, an online-time count and the start of a new day. The
 * purchase event takes orderId as an int, while other providers pass order IDs as strings.
 */
package com.common.route.applog;

import android.content.Context;

/**
 * 应用日志事件服务，ApplogHelper 通过 ServiceLocator 获取
 */
public interface ApplogProvider {

    void eventPayPurchase(String currencyType, String paymentChannel, String country, int orderId,
                          String productId, boolean isBuySuccess, float totalPrice);

    void onEventOnLineTimeNum(int timeNum);

    void onEventNextDayStart(Context context);
}
