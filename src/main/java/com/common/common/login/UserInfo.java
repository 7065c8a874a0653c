package com.common.common.login;

/**
 * 旧版登录（1.0/1.5/2.0）的用户信息
 */
public class UserInfo {
    public String nickName;
    public String userName;
    public String icon;
    public String openId;
    public String userId;
    public String unionId;
    public UserType type;

    /**
     * 账号类型
     */
    public enum UserType {
        TOURIST, APP, SDK, WECHAT, QQ, FACEBOOK, LINE, GOOGLE, GOOGLE_GAME_SERVICE
    }
}
