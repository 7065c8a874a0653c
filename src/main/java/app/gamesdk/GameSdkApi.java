/*
 * Singleton facade the game calls for login, logout, user info, user-data sync and platform setup.
 * Login and logout entry points build a fresh GameLoginCallback, whose silent flag decides which
 * notification variant carries the outcome, and hand it to the inherited loginManager. Status
 * queries and guards read AccountProcessor, where login state 1 means logged in. Upload and
 * download go through GameDocProcessor with the shared GameDocCallback, so their results reach the
 * game through ConsentStatusReporter rather than as return values.
 */
package app.gamesdk;

import callback.LoginCallback2;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginFormat;
import com.google.gson.Gson;

import java.util.List;

import account.AccountProcessor;
import account.GameDocProcessor;

import app.loginview.LoginViewHelper;
import app.login.account.LoginLaunchManager;

import sdk.BaseSdkApi;

/**
 * 描述：游戏接口管理类
 */
public class GameSdkApi extends BaseSdkApi {
    /**
     * 单例
     */
    private GameSdkApi() {
    }

    /**
     * Holder idiom: the single instance is built on first use of this nested class, with
     * thread-safe initialization from the JVM.
     */
    private static class GameSdkApiHolder {
        private static final GameSdkApi INSTANCE = new GameSdkApi();

        public static GameSdkApi getInstance() {
            return GameSdkApiHolder.INSTANCE;
        }
    }

    public static GameSdkApi getInstance() {
        return GameSdkApiHolder.getInstance();
    }

    /**
     * 游戏登录接口
     *
     * @param username
     * @param password
     */
    public void loginServer(String username, String password) {
        // The callback is non-silent, so any result it reports uses the UI notification methods.
        GameLoginCallback gameLoginCallback = new GameLoginCallback(false);
        loginManager.loginWithStoredToken(gameLoginCallback);
    }


    /**
     * 初始化平台接口
     *
     * @param context
     */
    public void initPlatform(Context context) {
        LoginLaunchManager.getInstance().checkFirstUpgrade();
    }


    /**
     * 获取用户信息
     */
    public String getUserInfo() {
        int loginState = AccountProcessor.getInstance().getLoginState();
        log("游戏调用 获取用户信息,当前登录状态："+loginState);
        // Any state other than 1 returns an empty string rather than null, so the game can simply
        // test for emptiness.
        if (loginState == 1) {
            return AccountProcessor.getInstance().getUserInfoJson();
        } else {
            return "";
        }
    }


    /**
     * 游戏调用显示用户中心
     */
    public void showUserCenter() {
        log("游戏调用显示用户中心");
        //如果没有登录就提示未登录 不显示用户中心
        if (AccountProcessor.getInstance().getAccountInfos().isEmpty()) {
            log("未登录,不显示用户中心");
            return;
        }
        // A silent callback, so results raised from the user center use the silent notification
        // variants.
        LoginViewHelper.showMainPage(new GameLoginCallback(true));
    }


    /**
     * 上传用户数据
     *
     * @param key   上传数据的唯一key值
     * @param value 上传数据的数值内容
     */
    public void uploadUserData(String key, String value) {
        log("游戏调用： 上传用户数据 key:" + key + " value:" + value);
        // The outcome comes back through the GameDocCallback singleton, which reports 1 for
        // success and 0 for failure.
        GameDocProcessor.getInstance().uploadGameInfo(key, value, GameDocCallback.getInstance());
    }

    /**
     * 下载用户数据
     *
     * @param key
     */
    public void downloadUserData(String key) {
        log("游戏调用： 下载用户数据 key:" + key);
        GameDocProcessor.getInstance().fetchGameInfo(key, GameDocCallback.getInstance());
    }

    /**
     * 清空登录状态
     */
    public void clearSession() {
        AccountProcessor.getInstance().clearLogin();
    }


    /**
     * 退出登录
     */
    public void logout() {
        int loginState = AccountProcessor.getInstance().getLoginState();
        log("游戏调用退出登录,当前登录状态: " + loginState);
        //如果是登录状态才退出登录
        if (loginState == 1) {
            // Non-silent, so an exit reported by this callback goes to notifyExit.
            GameLoginCallback gameLoginCallback = new GameLoginCallback(false);
            loginManager.logout(gameLoginCallback);
        } else {
            log("未登录,不处理注销逻辑");
        }
    }


    /**
     * 获取登录状态
     *
     * @return 1-已登录
     */
    public int getLoginState() {
        int loginState = AccountProcessor.getInstance().getLoginState();
        log("游戏调用： 获取登录状态: " + loginState);
        return loginState;
    }


    /**
     * 无ui登录
     */

    public void loginServerNoUi(int loginType) {
        log("游戏调用无Ui登录： serverLoginAppNoUi type = " + loginType);
        // The callback is non-silent, so results are reported through UI notifications such as
        // notifyLoginResult and notifyLoginFailed.
        GameLoginCallback callback = new GameLoginCallback(false);
        // The int type is passed as its decimal string, so 3 becomes "3".
        loginManager.loginByType(String.valueOf(loginType), callback);
    }

    /**
     * 无ui登录
     *
     * @param type          登录类型
     * @param openId        登录的账号
     * @param unionPassword 登录的密码
     */
    public void loginServerNoUiDetailed(String type, String openId, String unionPassword) {
        log("游戏调用无Ui登录：" +
                " serverLoginAppNoUi type:" + type + " openId:" + openId);
        GameLoginCallback callback = new GameLoginCallback(false);
        loginManager.loginWithOpenId(type, openId, unionPassword, callback);
    }


    /**
     * 无ui注销
     */
    public void logoutSilently() {
        int loginState = AccountProcessor.getInstance().getLoginState();
        log("游戏调用退出登录,当前登录状态: " + loginState);
        //如果是登录状态才退出登录
        if (loginState == 1) {
            //silent 取决于当前登录界面状态
            GameLoginCallback callback = new GameLoginCallback(LoginViewHelper.hasLoginView());
            loginManager.logout(callback);
        } else {
            log("未登录,不处理退出登录逻辑");
        }
    }

    /**
     * 游客账号绑定三方账号
     */
    public void bindVisitorAccount() {
        log("游客账号绑定三方账号登录");
        // Built silent, so both the UI login below and the failure path report through the silent
        // variants. The failure path ends in notifySilentLoginFailed with state 2 and an empty
        // code.
        LoginCallback2 callback = new GameLoginCallback(true);
        if (AccountProcessor.getInstance().getLoginState() == 1) {
            LoginDateBean loginDateBean = AccountProcessor.getInstance().getUserInfoBean();
            // Binding goes ahead only for a logged-in visitor. A null bean, null user info or a
            // non-visitor account falls through to the failure report.
            if (loginDateBean != null && loginDateBean.getUserInfo() != null && loginDateBean.getUserInfo().isVisitorFlag()) {
                // Marks the callback so that isVisitor tells later steps this login is a visitor
                // binding.
                callback.setVisitor(true);
                loginManager.startUiLogin(callback);
                return;
            }
        }
        log("游客账号绑定三方账号登录失败，登录状态或登录账号异常");
        callback.onLoginFailed("", "登录状态或登录账号异常");
    }

    /**
     * 获取平台支持的登录方式
     */
    public String getSupportedLoginTypes() {
        // The adapter's supported types are serialized with Gson; a null list becomes the string
        // "null".
        List<LoginSupportItemInfo> loginSupportItemInfos = LoginAdapterManager.getInstance().getAppSupportLoginType();
        Gson gson = new Gson();
        String data = gson.toJson(loginSupportItemInfos);
        log("游戏获取当前支持的登录类型：" + data);
        return data;
    }


    /**
     * 初始化
     *
     * @param application
     */
    public void init2(Application application) {
        LoginAdapterManager.getInstance().init(application);
    }


    /**
     * onActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the activity result to loginManager unchanged.
        loginManager.onActivityResult(requestCode, resultCode, data);
    }

    public void loginSilently() {
        // Unlike loginServerNoUi, this logs in with the fixed ATM type from LoginFormat and a
        // silent callback.
        GameLoginCallback gameLoginCallback = new GameLoginCallback(true);
        loginManager.loginByType(LoginFormat.ATM.getLoginType(), gameLoginCallback);
    }
}
