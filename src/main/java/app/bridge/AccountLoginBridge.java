/*
 * Forwards account-login operations from static entry points to the AccountLoginProvider that the
 * ServiceLocator returns, looking it up again on every call instead of storing it. When no
 * provider is registered, queries return neutral values (an empty string or 0) and plain actions
 * do nothing. Methods that take a LoginCallback report code 2 with a no-implementation message,
 * except loginCom, which reports 0. logoutAccount is the only method with a real fallback,
 * ThirdLoginOffHelper.logOff. loginWithForceCheck never touches the provider: it builds a
 * force-login flag from online and local configuration and hands it to LoginManager.
 */
package app.bridge;

import app.diagnostics.PriceFormatter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.common.ErrorReporter;
import com.common.common.login.LoginManager;
import com.common.route.account.AccountLoginProvider;

import app.helper.ConstantReader;
import app.helper.UserAppHelper;

import locator.ServiceLocator;

import app.login.LoginCallback;

/**
 * 账号登录模块桥接类
 */
public class AccountLoginBridge {

    /**
     * 注销账号
     */
    public static void logoutAccount() {

        // The provider is looked up at call time rather than kept in a field.
        AccountLoginProvider provider = ServiceLocator.getInstance()
                .get(AccountLoginProvider.class);

        if (provider != null) {
            provider.doAccountLoginOff();
        } else {
            // 无登录实现时回退到默认注销
            ThirdLoginOffHelper.logOff();
        }
    }

    /**
     * 获取登录支持的项信息
     */
    public static String getLoginSupportItemInfo() {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginSupportItemInfo();
        }
        // An empty string, not null, signals that no login implementation exists, so callers can
        // use the result without a null check.
        return "";
    }

    /**
     * 无界面登录应用
     */
    public static void noUiLoginApp(String url, String gameName, String gameVersion,
            LoginCallback callBack) {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null) {
            // With a provider present, callBack is neither passed to the provider nor invoked on
            // this path.
            provider.serverNoUiLoginApp(url, gameName, gameVersion);
        } else {
            // Code 2 plus a message is the missing-implementation result, so callBack must be
            // non-null whenever no provider is registered.
            callBack.onResult(2, "没有登录实现");
        }
    }

    /**
     * 获取当前账号信息
     */
    public static String getUserInfo(boolean isLogin) {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginGetUserInfo(isLogin);
        }
        return "";
    }

    /**
     * 退出登录
     */
    public static void exitLogin() {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginExit();
        }
    }


    /**
     * 切换账号
     */
    public static void changeLoginAccount() {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverChangeLoginAccount();
        }
    }

    /**
     * 获取登录数据
     */
    public static void loginGetData(String callBack) {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginGetData(callBack);
        }
    }

    /**
     * This is the only method here that never consults AccountLoginProvider; it decides a flag and
     * delegates to LoginManager.
     */
    public static void loginWithForceCheck(LoginCallback callback) {
        boolean forceLogin = false;
        String onlineCfgValue = ErrorReporter.getOnlineConfigParams(
                "dbt_force_login");
        // The online dbt_force_login value is converted to an int, with the local forceLogin
        // setting (default 0) handed to toIntOrDefault as the fallback.
        int configValue = PriceFormatter.toIntOrDefault(onlineCfgValue, ConstantReader.getAdsInt("forceLogin", 0));
        // Only exactly 1 forces login: a value of 1 leads to forceLogin(true, callback), while 0,
        // 2 or -1 all lead to false.
        if (configValue == 1) {
            forceLogin = true;
        }
        LoginManager.getInstance().forceLogin(forceLogin, callback);
    }

    /**
     * 上传登录数据
     */
    public static void uploadLoginData(String areaCode, String serverCode) {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginUploadData(areaCode, serverCode);
        }
    }

    /**
     * 初始化SDK
     */
    public static void init(Application application) {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null) {
            provider.init(application);
        }
    }

    /**
     * 登录应用
     */
    public static void loginApp(LoginCallback callback) {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginApp();
        } else {
            // This is the same missing-provider result as noUiLoginApp, and callback must be
            // non-null on this path.
            callback.onResult(2, "没有登录实现");
        }
    }


    /**
     * 游客绑定第三方
     */
    public static void touristBindThirdLogin(LoginCallback callBack) {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverTouristBindThridLogin();
        } else {
            // Only this method tolerates a null callBack when no provider is registered.
            if (callBack != null){
                callBack.onResult(2, "没有登录实现");
            }
        }
    }

    /**
     * 清除用户数据
     */
    public static void clearUserData() {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverClearUserData();
        }
    }

    /**
     * 获取登录状态
     */
    public static int getLoginState() {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null) {
            return provider.serverLoginState();
        }
        // 0 is returned both when no provider exists and when the provider itself reports state 0,
        // so callers cannot tell those cases apart from the value alone.
        return 0;
    }


    /**
     * 指定方式登录
     */
    public static void loginOtherType(int loginType, LoginCallback callBack) {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null){
            // loginType reaches the provider unchanged; this bridge does not check it.
            provider.serverLoginAppOtherType(loginType);
        }else {
            callBack.onResult(2, "没有登录实现");
        }
    }

    /**
     * 上传登录数据（1_5 接口）
     */
    public static void uploadLoginDataLegacy(String areaCode, String serverCode) {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null) {
            provider.serverLoginUploadData1_5(areaCode, serverCode);
        }
    }

    /**
     * 静态登录入口
     */
    public static void loginCom(int state, String param, LoginCallback callBack) {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null){
            provider.loginComStatic(state, param);
        }else {
            // This path reports code 0, not the 2 that the other callback methods use for the same
            // missing-provider case.
            callBack.onResult(0, "没有登录实现");
        }
    }

    /**
     * 清除登录信息
     */
    public static void clearLoginInfo() {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null){
            provider.serverLoginClearInfoStatic();
        }
    }

    /**
     * 游戏第一场景加载完成
     */
    public static void onInGameFirstSceneLoaded(Context context) {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null){
            provider.initInGameFirstSceneLoadEnd(context);
        }
    }

    /**
     * 显示用户中心
     */
    public static void showUserCenter(){
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null){
            provider.serverLoginShowUserCenter();
        }
    }
    /**
     * requestCode, resultCode and data pass through untouched; without a provider the result is
     * dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null){
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Uses the 1_5 form of get-data, matching uploadLoginDataLegacy, while loginGetData calls the
     * form without the 1_5 suffix.
     */
    public static void loginGetDataLegacy(String callBack) {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null){
            provider.serverLoginGetData1_5(callBack);
        }
    }

    /**
     * Both codes go to the provider as given; nothing happens without one and nothing is returned.
     */
    public static void loginGetUnionCode(String areaCode, String serverCode) {
        AccountLoginProvider provider = ServiceLocator.getInstance().get(AccountLoginProvider.class);
        if (provider != null){
            provider.serverLoginGetUnionCode(areaCode, serverCode);
        }
    }

}
