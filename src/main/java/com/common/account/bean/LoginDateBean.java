/*
 * Login data exposed through getters only, with JSON output for storage and the game.
 */
package com.common.account.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 登录数据：用户 id、token、绑定的账号列表和用户信息
 */
public class LoginDateBean {
    private String userId;
    private String token;
    private List<LoginAccountInfo> accountInfo;
    private LoginUserInfo userInfo;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public List<LoginAccountInfo> getAccountInfo() {
        return accountInfo;
    }

    public LoginUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 本登录数据的 JSON，即存储并交给游戏的用户信息
     */
    public String getLoginBeanJson() {
        // A new Gson is created on each call and serializes all four fields, including the nested
        // account list and user info. By Gson's default it leaves out null fields. The token is
        // part of the output.
        return new Gson().toJson(this);
    }
}
