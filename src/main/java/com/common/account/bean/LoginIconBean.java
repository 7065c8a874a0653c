/*
 * Immutable pair of drawable names set once in the constructor; the adapters' getIconBean methods
 * create a new one on each call.
 */
package com.common.account.bean;

/**
 * 登录方式的图标：登录选择里的图标与用户中心列表里的无底色图标（drawable 名）
 */
public class LoginIconBean {
    private final String iconName;
    private final String noBgIconName;

    public LoginIconBean(String iconName, String noBgIconName) {
        this.iconName = iconName;
        this.noBgIconName = noBgIconName;
    }

    public String getIconName() {
        return iconName;
    }

    public String getNoBgIconName() {
        return noBgIconName;
    }
}
