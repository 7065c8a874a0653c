package com.common.common.login;

import app.bridge.AccountLoginBridge;
import app.login.LoginCallback;

/**
 * 强制登录：要求强制登录且尚未登录时发起有UI登录
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void forceLogin(boolean force, LoginCallback callback) {
        if (force && AccountLoginBridge.getLoginState() != 1) {
            AccountLoginBridge.loginApp(callback);
        }
    }
}
