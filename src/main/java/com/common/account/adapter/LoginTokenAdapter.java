/*
 * Sends openId and password straight to loginServer with the TU format (type 5, subType 0). Empty
 * values are left out, so a call with both empty sends only type and subType.
 */
package com.common.account.adapter;

import com.common.account.bean.LoginIconBean;
import com.common.account.utils.LoginFormat;

import java.util.HashMap;

/**
 * 游客与令牌登录：不经三方 SDK，直接以设备和已存 token（或调用方给出的 token）向账号服务器登录；
 * 服务器认 token 所属用户，无有效 token 时新建游客账号
 */
public class LoginTokenAdapter extends AbstractLoginAdapter {

    @Override
    public LoginFormat getLoginFormat() {
        return LoginFormat.TU;
    }

    @Override
    public LoginIconBean getIconBean() {
        return new LoginIconBean("login_tourist", "login_tourist_nobg");
    }

    @Override
    public void login(String openId, String password) {
        loginServer(openId, password, new HashMap<>());
    }
}
