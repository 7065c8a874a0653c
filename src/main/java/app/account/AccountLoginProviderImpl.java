/*
 * Implements the account-login bridge by delegating every call to the GameSdkApi singleton.
 * Several bridge methods share one SDK call: the change-account and user-center methods both open
 * the user center, the 1_5 data methods use the same upload and download as the plain ones, and
 * both clear methods end the session. Account cancellation goes to LoginProcessor instead, and
 * unionCode is not available, so that call only logs.
 */
package app.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.route.account.AccountLoginProvider;

import account.LoginProcessor;
import app.bridge.ThirdLoginOffHelper;
import app.gamesdk.GameLoginCallback;
import app.gamesdk.GameSdkApi;
import app.login.account.LoginUiUtil;

/**
 * 账号登录服务的实现：把桥接接口转给游戏接口 GameSdkApi（V3）；1_5 接口同走 V3
 */
public class AccountLoginProviderImpl implements AccountLoginProvider {

    @Override
    public void init(Application application) {
        // Application-level setup; initPlatform is the separate step for when the game's first
        // scene has finished loading.
        GameSdkApi.getInstance().init2(application);
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        GameSdkApi.getInstance().initPlatform(context);
    }

    @Override
    public void serverLoginApp() {
        // Empty arguments start the login flow with its UI.
        GameSdkApi.getInstance().loginServer("", "");
    }

    @Override
    public void serverNoUiLoginApp(String type, String openId, String unionPassword) {
        GameSdkApi.getInstance().loginServerNoUiDetailed(type, openId, unionPassword);
    }

    @Override
    public void serverLoginAppOtherType(int loginType) {
        // The integer login type is passed on unchanged; 0 selects guest login, as loginComStatic
        // shows.
        GameSdkApi.getInstance().loginServerNoUi(loginType);
    }

    @Override
    public void serverTouristBindThridLogin() {
        GameSdkApi.getInstance().bindVisitorAccount();
    }

    @Override
    public String serverLoginGetUserInfo(boolean isLogin) {
        // isLogin is ignored; user info is returned in both cases.
        return GameSdkApi.getInstance().getUserInfo();
    }

    @Override
    public int serverLoginState() {
        return GameSdkApi.getInstance().getLoginState();
    }

    @Override
    public String serverLoginSupportItemInfo() {
        return GameSdkApi.getInstance().getSupportedLoginTypes();
    }

    @Override
    public void serverLoginExit() {
        GameSdkApi.getInstance().logout();
    }

    @Override
    public void serverChangeLoginAccount() {
        GameSdkApi.getInstance().showUserCenter();
    }

    @Override
    public void serverLoginShowUserCenter() {
        GameSdkApi.getInstance().showUserCenter();
    }

    @Override
    public void serverLoginUploadData(String key, String value) {
        GameSdkApi.getInstance().uploadUserData(key, value);
    }

    @Override
    public void serverLoginGetData(String key) {
        GameSdkApi.getInstance().downloadUserData(key);
    }

    @Override
    public void serverLoginUploadData1_5(String key, String value) {
        GameSdkApi.getInstance().uploadUserData(key, value);
    }

    @Override
    public void serverLoginGetData1_5(String key) {
        GameSdkApi.getInstance().downloadUserData(key);
    }

    @Override
    public void serverLoginGetUnionCode(String areaCode, String serverCode) {
        LoginUiUtil.logDebug("AccountLoginProviderImpl --- 不支持获取 unionCode");
    }

    @Override
    public void serverClearUserData() {
        GameSdkApi.getInstance().clearSession();
    }

    @Override
    public void serverLoginClearInfoStatic() {
        GameSdkApi.getInstance().clearSession();
    }

    /**
     * V1 入口：param 为 "0" 时游客登录，否则有UI登录
     */
    @Override
    public void loginComStatic(int state, String param) {
        // state is ignored. Only exactly "0" selects guest login; null or any other value opens
        // the login UI.
        if ("0".equals(param)) {
            GameSdkApi.getInstance().loginServerNoUi(0);
        } else {
            GameSdkApi.getInstance().loginServer("", "");
        }
    }

    /**
     * 注销账号：服务器注销成功后通知三方登录注销
     */
    @Override
    public void doAccountLoginOff() {
        GameLoginCallback callback = new GameLoginCallback(false);
        // The third-party logoff runs only when the server reports success; a false result does
        // nothing here.
        callback.addListener(result -> {
            if (result) {
                ThirdLoginOffHelper.onLogOffSuccess();
            }
        });
        LoginProcessor.getInstance().cancelAccount(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results so that login flows started with startActivityForResult can
        // finish.
        GameSdkApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
