/*
 * Contract a registered login UI implements so LoginViewHelper can forward each login, offline,
 * account-exists, logout, loading and status screen request, and clear or dismiss them.
 */
package app.loginview;

import callback.Callback;
import callback.LoginCallback2;

import app.api.BaseService;

public interface LoginViewCallbacks extends BaseService {
    // 显示登录方式选择
    void showLoginChoice(LoginCallback2 callback);

    void showOfflineDialog(LoginCallback2 callback);

    void showMainPage(LoginCallback2 callback);

    void clearLoginViews();

    void dismissAll();

    void showLogoutView();

    void showAccountExists(LoginCallback2 callback);

    void showLoading(boolean show);

    void showLoginState(String s, Callback callback);
}
