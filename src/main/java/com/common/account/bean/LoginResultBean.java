/*
 * Only data is exposed; code and msg have no getters.
 */
package com.common.account.bean;

/**
 * 账号服务器登录应答：code、msg 和登录数据 data
 */
public class LoginResultBean {
    private String code;
    private String msg;
    private LoginDateBean data;

    public LoginDateBean getData() {
        return data;
    }
}
