/*
 * Static front for the login UI that forwards each request to the LoginViewCallbacks
 * implementation found through ServiceLocator. Every public method that reaches the lookup calls
 * hasLoginView(), which retries until a non-null implementation is cached. When none is
 * registered, requests with a callback report failure or onNoUiMiss, offline and account-exists
 * requests log instead, and the rest do nothing.
 */
package app.loginview;

import callback.Callback;
import callback.LoginCallback2;

import locator.ServiceLocator;

import account.LoginProcessor;

import app.login.account.LoginUiUtil;

/**
 * 登录UI辅助类
 * 使用前请先注册账户中心UI实现
 */
public class LoginViewHelper {
    /**
     * Cached once non-null; until an implementation is registered it stays null and is looked up
     * again on each call.
     */
    private static LoginViewCallbacks loginView;

    public static void dismissLoginViews() {
        if (hasLoginView()) {
            loginView.dismissAll();
        }
    }

    public static void showMainPage(LoginCallback2 callback) {
        if (hasLoginView()) {
            loginView.showMainPage(callback);
        } else {
            callback.onLoginFailed("", "用户中心 不支持无UI调用");
        }
    }


    /**
     * 是否已经注册了账户中心UI实现
     */
    public static boolean hasLoginView() {
        ensureLoginView();
        return loginView != null;
    }

    public static void showLogoutView() {
        if (hasLoginView()) {
            loginView.showLogoutView();
        }
    }

    public static void showLoginChoice(LoginCallback2 callback) {
        if (hasLoginView()) {
            loginView.showLoginChoice(callback);
        } else {
            callback.onLoginFailed("", "登录选择 不支持无UI调用");
        }
    }


    public static void showOfflineDialog(LoginCallback2 callback) {
        // Silent callbacks return before the lookup, so no offline dialog appears even when a UI
        // is registered.
        if (callback.isSilent()) {
            logLoginMessage("Token失败，无UI下不显示离线弹框");
            return;
        }
        if (hasLoginView()) {
            loginView.showOfflineDialog(callback);
        } else {
            logLoginMessage("Token失败，无UI下不显示离线弹框");
        }
    }

    public static void showLoading(boolean useUI, boolean showLoading) {
        if (useUI && hasLoginView()) {
            loginView.showLoading(showLoading);
        }
    }

    public static void showLoginState(boolean useUI, String status, Callback callback) {
        // A false useUI takes the same path as a missing UI: the callback, if any, gets
        // onNoUiMiss.
        if (useUI && hasLoginView()) {
            loginView.showLoginState(status, callback);
        } else {
            if (callback != null) {
                callback.onNoUiMiss();
            }
        }
    }

    private static void ensureLoginView() {
        if (loginView == null) {
            loginView = ServiceLocator.getInstance().getService(LoginViewCallbacks.class);
        }
    }

    public static void showAccountExists(LoginCallback2 callback) {
        if (hasLoginView()) {
            loginView.showAccountExists(callback);
        } else {
            // Without a UI, the account-exists step falls back to LoginProcessor's server result
            // tip.
            logLoginMessage("账号已存在,无UI,调用直接登录");
            LoginProcessor.getInstance().showServerResultTip();
        }
    }

    public static void clearLoginViews() {
        if (hasLoginView()) {
            loginView.clearLoginViews();
        }
    }

    private static void logLoginMessage(String msg) {
        LoginUiUtil.logDebug("LoginViewHelper ---" + msg);
    }
}
