package com.common.route.pay;

/**
 * 支付服务接口，由 PayRegistrar 注册到 ServiceLocator
 */
public interface PayProvider {
}
