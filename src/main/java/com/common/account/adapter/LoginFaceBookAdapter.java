/*
 * Drives the Facebook SDK login. login registers a result callback on LoginManager and starts a
 * read-permission login from the top Activity. The host must pass its onActivityResult through
 * doActivityResult so the CallbackManager can deliver the result. Success continues with
 * loginServer, while cancel and error end the run through the base class.
 */
package com.common.account.adapter;

import android.content.Intent;

import com.common.account.bean.LoginIconBean;
import com.common.account.utils.LoginFormat;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.HashMap;

import app.login.account.LoginUiUtil;

/**
 * Facebook 登录方式的适配器：Facebook 登录成功后以其用户 id 为 openId 向账号服务器登录
 */
public class LoginFaceBookAdapter extends AbstractLoginAdapter {
    /**
     * One CallbackManager per adapter instance; results reach the registered callback only through
     * doActivityResult.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    public LoginFormat getLoginFormat() {
        return LoginFormat.FB;
    }

    @Override
    public LoginIconBean getIconBean() {
        return new LoginIconBean("login_facebook", "login_facebook_nobg");
    }

    @Override
    public void login(String openId, final String password) {
        // A callback is registered on every call. The openId argument is not used; the Facebook
        // user id takes its place.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginServer(loginResult.getAccessToken().getUserId(), password, new HashMap<>());
            }

            @Override
            public void onCancel() {
                loginCancel("facebook login cancel");
            }

            @Override
            public void onError(FacebookException error) {
                // The SDK error carries no code, so an empty code is passed on.
                loginFailed("", error.getMessage());
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(LoginUiUtil.getTopActivity(), Collections.singletonList("public_profile"));
    }

    @Override
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
