package com.common.account.bean;

/**
 * 应用支持的一种登录方式：登录类型和名称
 */
public class LoginSupportItemInfo {
    private final String loginType;
    private final String loginName;

    public LoginSupportItemInfo(String loginType, String loginName) {
        this.loginType = loginType;
        this.loginName = loginName;
    }
}
