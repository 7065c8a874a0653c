/*
 * Declares the account login service. Initialization runs in two stages: once at application start
 * and again after the first game scene loads. It offers login with a UI, without a UI or by
 * another type, user info and state queries, key-value data upload and fetch, and logout or
 * account switching.
 */
package com.common.route.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * 账号登录服务，AccountLoginBridge 经 ServiceLocator 调用
 */
public interface AccountLoginProvider {
    /**
     * Takes the Application, so it can run before any Activity exists.
     */
    void init(Application application);

    void initInGameFirstSceneLoadEnd(Context context);

    void serverLoginApp();

    void serverNoUiLoginApp(String type, String openId, String unionPassword);

    void serverLoginAppOtherType(int loginType);

    void serverTouristBindThridLogin();

    /**
     * Returns user info as a String; the boolean argument is passed through unchanged.
     */
    String serverLoginGetUserInfo(boolean isLogin);

    int serverLoginState();

    String serverLoginSupportItemInfo();

    void serverLoginExit();

    void serverChangeLoginAccount();

    void serverLoginShowUserCenter();

    void serverLoginUploadData(String key, String value);

    void serverLoginGetData(String key);

    void serverLoginUploadData1_5(String key, String value);

    void serverLoginGetData1_5(String key);

    void serverLoginGetUnionCode(String areaCode, String serverCode);

    void serverClearUserData();

    void serverLoginClearInfoStatic();

    void loginComStatic(int state, String param);

    void doAccountLoginOff();

    /**
     * The host Activity must forward its results here for login flows that start other activities.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
