/*
 * Getters only, so code and msg are filled from outside. Subclasses add each endpoint's own data.
 */
package com.common.pay;

/**
 * 支付服务器响应的公共部分：code 为 "0" 或 "0000" 表示成功，msg 为说明
 */
public class NetResultBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
