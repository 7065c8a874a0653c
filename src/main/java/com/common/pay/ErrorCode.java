/*
 * Three local error codes, each a negative numeric string with a message. The code and msg fields
 * are public and final, and are read directly.
 */
package com.common.pay;

/**
 * 支付网络请求的本地错误码：NET_ERR 请求失败（网络），SERVER_ERR 服务器无响应或响应无法解析，PARAM_ERR 请求参数不全
 */
public enum ErrorCode {
    NET_ERR("-1", "网络错误"),
    SERVER_ERR("-2", "服务器错误"),
    PARAM_ERR("-3", "参数错误");

    public final String code;
    public final String msg;

    ErrorCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
