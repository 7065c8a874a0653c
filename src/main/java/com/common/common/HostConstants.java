/*
 * Fixed set of business modules, each carrying a lower-case bizName string.
 */
package com.common.common;

/**
 * 网络请求的业务模块，业务名称交给 com.android.volley.RequestIntercepter 判断是否拦截。
 * EVENT: event.report-host.example 事件统计；REMOTECFG: config.service.example 在线参数；
 * CDN: storage.service.example OSS 文件；DADS: location.example 定位；PAY: 支付；
 * USERLOGIN: accounts.example 账号登录
 */
public enum HostConstants {

    EVENT("event"),
    REMOTECFG("remotecfg"),
    CDN("cdn"),
    DADS("dads"),
    PAY("pay"),
    USERLOGIN("userlogin");

    private final String bizName;

    HostConstants(String bizName) {
        this.bizName = bizName;
    }

    /**
     * Callers compare by this string, so changing a value changes which requests the interceptor
     * matches.
     */
    public String getBizName() {
        return bizName;
    }
}
