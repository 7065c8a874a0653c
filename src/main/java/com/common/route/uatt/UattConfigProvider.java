/*
 * Pairs a config request with a getter for the uatt string.
 */
package com.common.route.uatt;

/**
 * uatt 配置服务，UattHelper 通过 ServiceLocator 获取
 */
public interface UattConfigProvider {

    String getUatt();

    void requestConfig();
}
