/*
 * Fixed table of login methods. Each constant carries the adapter lookup key, the server's type
 * and subType, and a name for reports.
 */
package com.common.account.utils;

/**
 * 登录方式：登录类型（选择登录方式时用的字符串）、服务器登录类型 type 与子类型 subType、名称。
 * type：1 手机，3 邮箱，2 三方账号（subType 与用户类型同码：1 微信，2 QQ，3 FB，5 LINE，7 Google，8 Google 游戏服务），5 游客。
 * ATM 为已存 token 的自动登录，与游客共用登录类型 "0"，同由令牌适配器登录，服务器按 token 认人
 */
public enum LoginFormat {
    ATM("0", 5, 0, "auto"),
    PHONE("1", 1, 0, "phone"),
    EMAIL("2", 3, 0, "email"),
    TU("0", 5, 0, "tourist"),
    FB("3", 2, 3, "facebook"),
    GOOGLE("4", 2, 7, "google"),
    GOOGLE_GAME_SERVICE("5", 2, 8, "googlegame"),
    WT("6", 2, 1, "wechat"),
    QQ("7", 2, 2, "qq"),
    LINE("8", 2, 5, "line");

    /**
     * Lookup key for LoginAdapterManager.getAdapter. It is not unique, since ATM and TU both use
     * "0".
     */
    private final String loginType;
    /**
     * loginServer puts type and subType into the server request; for example, FB sends type 2 and
     * subType 3.
     */
    private final int type;
    private final int subType;
    /**
     * Used in login event reports and debug logs.
     */
    private final String loginName;

    LoginFormat(String loginType, int type, int subType, String loginName) {
        this.loginType = loginType;
        this.type = type;
        this.subType = subType;
        this.loginName = loginName;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public String getLoginName() {
        return loginName;
    }
}
