/*
 * User info exposed mostly through getters. openId is the only field with a setter, so it alone
 * can change after the object is filled.
 */
package com.common.account.bean;

/**
 * 登录用户信息：名称、头像、openId、用户类型（1 微信，2 QQ，3 FB，5 LINE，7 Google，8 Google 游戏服务）、是否游客、设备 id
 */
public class LoginUserInfo {
    private String userName;
    private String icon;
    private String openId;
    private String userType;
    private boolean visitorFlag;
    private String deviceId;

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * userType is a string, so compare it against string codes, not ints.
     */
    public String getUserType() {
        return userType;
    }

    public boolean isVisitorFlag() {
        return visitorFlag;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
