/*
 * Declares a pay event with the price as a string, and an overload that adds a count and two extra
 * strings.
 */
package com.common.route.ge;

/**
 * GravityEngine 支付事件服务，GravityEngineBridge 通过 ServiceLocator 获取
 */
public interface GravityEngineProvider {

    void onPayEvent(int state, String productId, String price, String currency, String orderId);

    void onPayEvent(int state, String productId, String price, String currency, String orderId,
            int count, String extra1, String extra2);
}
