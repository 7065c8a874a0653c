package com.common.account.adapter;

/**
 * 登录方式适配器的登记键：各登录方式（Facebook、令牌等）以 addAdapter 登记在此类型下
 */
public interface AccountLoginAdapterProvider {
}
