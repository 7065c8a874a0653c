/*
 * Drives the account dialogs of the login flow: the login choice, the phone and email pages, the
 * user center, the logout and account-cancellation confirms, token-expiry relogin and the
 * bind-conflict dialog. Every public entry point passes its work to LoginUiUtil.runOnMainThread.
 * Each dialog is shown through the shared LoginViewManager under a string tag and later closed
 * with finishViews or hideViews on those same tags. The LoginCallback2 passed in is handed on to
 * the nested dialogs. Listeners added to it receive the boolean result of a login, logout or
 * cancellation and then close or refresh the views that started that request.
 */
package app.login.view2;

import account.AccountProcessor;
import account.LoginProcessor;

import app.login.account.LoginEventReporter;
import app.login.account.LoginUiUtil;
import app.loginview.LoginViewCallbacks;
import app.loginview.LoginViewManager;

import callback.BindExistsDialogListener;
import callback.Callback;
import callback.ConfirmDialogListener;
import app.loginui.DialogUtil;
import callback.LoginCallback2;
import callback.LoginChoiceListener;
import callback.ReLoginCallback;
import callback.SecurityCallback;

import app.loginapi.LoginView;

import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.utils.LoginFormat;

public class LoginViewProviderImpl implements LoginViewCallbacks {
    /**
     * Singleton view manager used by every method here; views are addressed by string tag, so a
     * tag used to show a view must match the one later passed to finishViews or hideViews.
     */
    private final LoginViewManager loginStore = LoginViewManager.getInstance();
    /**
     * Singleton that runs cancelAccount, logout, the stored-token relogin and the server result
     * tip; the login-by-type branch in the choice dialog calls LoginProcessor.getInstance()
     * directly instead.
     */
    private final LoginProcessor loginManager = LoginProcessor.getInstance();

    @Override
    public void showLoginChoice(LoginCallback2 callback) {
        LoginUiUtil.runOnMainThread(() -> showLoginDialog(callback));
    }

    @Override
    public void showOfflineDialog(LoginCallback2 callback) {
        logLine(" 显示Token过期弹框");
        LoginUiUtil.runOnMainThread(() -> showReloginDialog(callback));
    }

    @Override
    public void showMainPage(LoginCallback2 callback) {
        // Only a login state of exactly 1 opens the user center; any other value logs and returns
        // without posting anything, and this also applies when the logout or cancellation dialogs
        // are dismissed and fall back here.
        boolean loggedIn = AccountProcessor.getInstance().getLoginState() == 1;
        if (!loggedIn) {
            logLine(" 显示用户中心，用户未登录！");
            return;
        }
        LoginUiUtil.runOnMainThread(() -> showUserCenterDialog(callback));
    }

    @Override
    public void clearLoginViews() {
        // Finishes the phone page together with the spinner and the status view; the email page
        // and the login choice are left open.
        postTagsLoading("phone_login_tag",
            "loading_login_tag",
            "login_status_tag");
    }

    @Override
    public void dismissAll() {
        // Same set as clearLoginViews, but with the email page in place of the phone page.
        postTagsLoading("email_login_tag",
            "loading_login_tag",
            "login_status_tag");
    }

    @Override
    public void showLogoutView() {
        // Finishes the login choice (loading_main_tag) along with the spinner and the status view,
        // leaving the phone and email pages untouched.
        postTagsLoading("loading_main_tag",
            "loading_login_tag",
            "login_status_tag");
    }

    @Override
    public void showAccountExists(LoginCallback2 callback) {
        logLine(" 显示绑定账号已存在弹框");
        // The user center finish is requested through runOnMainThread before the bind dialog is
        // posted, so the two requests are issued in that order.
        postTagsLoading("user_security_tag");
        LoginUiUtil.runOnMainThread(() -> showBindExistingDialog(callback));
    }

    @Override
    public void showLoading(boolean enabled) {
        LoginUiUtil.runOnMainThread(() -> setLoadingVisible(enabled));
    }

    @Override
    public void showLoginState(String status, Callback callback) {
        LoginUiUtil.runOnMainThread(() -> storeLoginStatus(status, callback));
    }

    private void setLoadingVisible(boolean enabled) {
        // True shows the spinner with empty text and no callback; false finishes both the spinner
        // and the status view, so hiding the spinner also removes any status set through
        // showLoginState.
        if (enabled) {
            loginStore.showViewWithCallback("loading_login_tag", "", null);
        } else {
            loginStore.finishViews("loading_login_tag", "login_status_tag");
        }
    }

    private void storeLoginStatus(String status, Callback callback) {
        // The status string becomes the view's text and the caller's callback goes with it; the
        // view is closed by showLoading(false) or by the three finish methods above.
        loginStore.showViewWithCallback("login_status_tag",
            status, callback);
    }

    private void showLoginDialog(LoginCallback2 callback) {
        // The flag and the closing listener are set on the callback before the choice is shown, so
        // a result that arrives while it is open already finishes it.
        callback.setShowingLoginChoice(true);
        callback.addListener(this::onLoadingMainChanged);
        loginStore.showViewWithCallback("loading_main_tag",
            null, new LoginChoiceListener() {
                @Override
                public void onLoginClick(Context context, String type) {
                    logLine("点击登录" + type);
                    // Phone and email only open their input pages, and the sign-in runs later
                    // through the adapter attached there; every other type signs in directly.
                    if (LoginFormat.PHONE.getLoginType().equals(type)) {
                        showPhoneLoginPage(callback);
                    } else if (LoginFormat.EMAIL.getLoginType().equals(type)) {
                        showEmailLoginPage(callback);
                    } else {
                        // A cancelled or failed sign-in emptied the callback's listeners: listen again,
                        // so this one's success still closes the choice.
                        callback.addListener(LoginViewProviderImpl.this::onLoadingMainChanged);
                        LoginProcessor.getInstance().loginByType(type, callback);
                    }
                }

                @Override
                public void onDisMiss() {
                    logLine(" 统计打点 ：取消登录框");
                    loginStore.finishViews("loading_main_tag");
                    LoginEventReporter.reportLoginStatus("dbt_jh_login_dlg_cancle");
                    // The choice is finished and the cancel is reported before onLoginCancel is
                    // called on the caller.
                    callback.onLoginCancel();
                }

                @Override
                public void onNoUiMiss() {
                    DialogUtil.handleNoUiDismiss(this);
                }
            });
        logLine(" 统计打点 ：展示登录页面");
        // The show event is reported once per showLoginDialog call, which includes re-opens from
        // switch-account and from the bind dialog.
        LoginEventReporter.reportLoginStatus("dbt_jh_login_dlg_show");
    }

    private void onLoadingMainChanged(boolean ready) {
        // A false result leaves the choice open so the user can pick another type; true finishes
        // the choice and the spinner together.
        if (!ready) {
            return;
        }
        loginStore.finishViews("loading_main_tag",
            "loading_login_tag");
    }

    private void showPhoneLoginPage(LoginCallback2 callback) {
        logLine(" 显示手机号登录页面");
        // Opens the phone page with the text "0", then gives the phone adapter the same callback
        // the choice was opened with before attaching the adapter to the page.
        LoginView loginView = loginStore.showViewWithText("phone_login_tag", "0");
        AbstractLoginAdapter adapter = LoginAdapterManager.getInstance().getAdapter(LoginFormat.PHONE.getLoginType());
        adapter.setGameCallback(callback);
        loginView.setLoginAdapter(adapter);
    }

    private void showEmailLoginPage(LoginCallback2 callback) {
        logLine(" 显示邮箱登录页面");
        LoginView loginView = loginStore.showViewWithText("email_login_tag", "0");
        AbstractLoginAdapter adapter = LoginAdapterManager.getInstance().getAdapter(LoginFormat.EMAIL.getLoginType());
        adapter.setGameCallback(callback);
        loginView.setLoginAdapter(adapter);
    }

    private void showCancellationDialog(LoginCallback2 callback) {
        logLine(" 显示注销页面");
        // While the confirm dialog is open, any result hides the spinner.
        callback.addListener(this::onCancellationLoading);
        loginStore.showViewWithCallback("Cancellation_out_tag", "", new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                logLine(" 用户确认注销");
                // The spinner is shown before the request; both onResult and the listener added
                // when the dialog opened hide it again.
                showLoading(true);
                // The listener is added before cancelAccount runs, so the result reaches
                // onResult.
                callback.addListener(this::onResult);
                loginManager.cancelAccount(callback);
            }

            @Override
            public void onDisMiss() {
                logLine(" 用户取消注销");
                // Closing the confirm returns to the user center, which reopens only while the
                // login state is still 1.
                loginStore.finishViews("Cancellation_out_tag");
                showMainPage(callback);
            }

            @Override
            public void onNoUiMiss() {
                DialogUtil.handleNoUiDismiss(this);
            }

            private void onResult(boolean success) {
                showLoading(false);
                if (success) {
                    // On success the check, confirm and user-center views are finished and the
                    // success view is shown; on failure only the spinner is hidden, and the
                    // confirm stays open for another try.
                    loginStore.finishViews("Cancellation_Check_tag", "Cancellation_out_tag", "user_security_tag");
                    loginStore.showViewByTag("cancellation_success_tag");
                }
            }
        });
    }

    private void onCancellationLoading(boolean enabled) {
        // The result value is ignored, so success and failure both hide the spinner.
        showLoading(false);
    }

    private void postTagsLoading(String... tags) {
        LoginUiUtil.runOnMainThread(() -> removeTags(tags));
    }

    private void showUserCenterDialog(LoginCallback2 callback) {
        // The listener goes on the same callback that the switch, logout and cancellation paths
        // below receive.
        callback.addListener(this::refreshUserCenter);
        loginStore.showViewWithCallback("user_security_tag",
            "", new SecurityCallback() {
                @Override
                public void onCancellation() {
                    logLine(" 点击注销页面");
                    // Called directly here, while the logout confirm is posted through
                    // showExitDialog.
                    showCancellationDialog(callback);
                }

                @Override
                public void onSwitchAccount() {
                    // The switch flag is set on the callback before the login choice opens with
                    // that same callback.
                    callback.setSwitchAccount(true);
                    showLoginChoice(callback);
                }

                @Override
                public void onDisMiss() {
                    logLine(" 关闭用户中心");
                    // Only notifies the caller; user_security_tag is not finished here.
                    callback.onUserCenterClose();
                }

                @Override
                public void onNoUiMiss() {
                    DialogUtil.handleNoUiDismiss(this);
                }

                @Override
                public void onLogout() {
                    logLine(" 点击退出登录");
                    showExitDialog(callback);
                }
            });
    }

    private void refreshUserCenter(boolean ready) {
        // False results leave the user center as it is.
        if (!ready) {
            return;
        }
        logLine(" 更新用户中心数据");
        // A true result refreshes the user center (its hide) instead of finishing it.
        loginStore.hideViews("user_security_tag");
    }

    private void showExitDialog(LoginCallback2 callback) {
        logLine(" 显示退出弹框");
        LoginUiUtil.runOnMainThread(() -> showLogoutDialog(callback));
    }

    private void showLogoutDialog(LoginCallback2 callback) {
        loginStore.showViewWithCallback("login_out_tag", "", new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                logLine("onConfirm");
                showLoading(true);
                // Added before logout runs, so the result reaches onResult.
                callback.addListener(this::onResult);
                loginManager.logout(callback);
            }

            @Override
            public void onDisMiss() {
                logLine("onCancel");
                // Dismissal does not finish login_out_tag here; it only goes back to showMainPage,
                // subject to its login-state check.
                showMainPage(callback);
            }

            @Override
            public void onNoUiMiss() {
                DialogUtil.handleNoUiDismiss(this);
            }

            private void onResult(boolean success) {
                showLoading(false);
                if (success) {
                    // Success finishes the confirm and the user center; failure only hides the
                    // spinner.
                    loginStore.finishViews("login_out_tag", "user_security_tag");
                }
            }
        });
    }

    private void showReloginDialog(LoginCallback2 callback) {
        loginStore.showViewWithCallback("login_offsite_tag", "", new ReLoginCallback() {
            @Override
            public void onReLogin() {
                logLine(" 重新登录---");
                // Relogin reports through the same callback that was passed to showOfflineDialog.
                loginManager.loginWithStoredToken(callback);
            }

            @Override
            public void onDisMiss() {
                // Dismissal only logs; it neither finishes login_offsite_tag nor notifies the
                // callback.
                logLine(" 关闭---");
            }

            @Override
            public void onNoUiMiss() {
                DialogUtil.handleNoUiDismiss(this);
            }
        });
    }

    private void showBindExistingDialog(LoginCallback2 callback) {
        loginStore.showViewWithCallback("bind_fail_exist_account", "", new BindExistsDialogListener() {
            @Override
            public void onSwitchAccount() {
                callback.setSwitchAccount(true);
                showLoginChoice(callback);
            }

            @Override
            public void onContinue() {
                // Shows the spinner and asks the processor for its server result tip; unlike
                // logout and cancellation, no result listener is added here.
                showLoading(true);
                loginManager.showServerResultTip();
            }

            @Override
            public void onDisMiss() {
                // Dismissing returns to the login choice without setting the switch flag.
                showLoginChoice(callback);
            }

            @Override
            public void onNoUiMiss() {
                DialogUtil.handleNoUiDismiss(this);
            }
        });
    }

    private void removeTags(String[] tags) {
        loginStore.finishViews(tags);
    }

    private void logLine(String message) {
        // The class name is prepended with no separator, so " 关闭---" logs as
        // "LoginViewProviderImpl 关闭---", while "onConfirm" runs straight on.
        LoginUiUtil.logDebug("LoginViewProviderImpl" + message);
    }
}
