/*
 * Routes login requests to adapters chosen by login type, and keeps one in-flight login at a time
 * through the loggingIn flag, which the adapter's done callback clears. The login choice UI is
 * throttled to one opening per second. When AccountProcessor already has a token,
 * loginWithStoredToken and loginWithOpenId log in with the ATM type and pass the token as the
 * password. Logout and account cancellation go through UserLoginClient and clear AccountProcessor
 * only on server success. The adapter from the last accepted login also receives activity results
 * and handles offline notifications.
 */
package account;

import android.content.Intent;
import android.text.TextUtils;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;

import app.login.account.LoginEventReporter;
import app.login.account.LoginUiUtil;
import app.login.account.UserLoginClient;
import callback.LoginCallback;
import callback.LoginCallback2;
import app.loginview.LoginViewHelper;

public class LoginProcessor {
    /**
     * Adapter of the most recent accepted login. It receives activity results and supplies the
     * offline callback and the server tip; it is never reset to null.
     */
    private AbstractLoginAdapter curLoginAdapter;
    /**
     * Wall-clock millis of the last UI login let through by canLoginNow; the initial 0 lets the
     * first call pass.
     */
    private long lastLoginTime = 0;
    /**
     * True from an accepted startLogin until the adapter's done callback or handleOffline runs.
     * While it is true, further startLogin calls are dropped.
     */
    private boolean loggingIn = false;
    private final AccountProcessor mAccountProcessor = AccountProcessor.getInstance();

    private void log(String msg) {
        LoginUiUtil.logDebug("LoginProcessor ---" + msg);
    }

    private static class InstanceHolder {
        private static final LoginProcessor INSTANCE = new LoginProcessor();

        static LoginProcessor getInstance() {
            return INSTANCE;
        }
    }

    public static LoginProcessor getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Example: if the last login was at 5000 ms, a call at 5600 gives a diff of 600 and is refused
     * without moving lastLoginTime, while a call at 6100 gives 1100, passes, and stores 6100.
     */
    private boolean canLoginNow() {
        long currentTimeMillis = System.currentTimeMillis() - this.lastLoginTime;
        if (currentTimeMillis < 1000) {
            log("doLogin diffTime 小于1秒，不发起登录:" + currentTimeMillis);
            return false;
        }
        this.lastLoginTime = System.currentTimeMillis();
        return true;
    }

    private void doLogin(LoginCallback2 loginCallback2) {
        if (canLoginNow()) {
            // A throttled call is silently dropped, and the callback receives nothing.
            LoginViewHelper.showLoginChoice(loginCallback2);
        }
    }

    private AbstractLoginAdapter findAdapter(String loginType) {
        return LoginAdapterManager.getInstance().getAdapter(loginType);
    }

    public void startUiLogin(LoginCallback2 loginCallback2) {
        doLogin(loginCallback2);
    }

    private void startLogin(String loginType, final String openId, final String unionPassword, final LoginCallback2 loginCallback2) {
        // The guard is checked before the adapter lookup, so while a login runs even an unknown
        // type is just dropped.
        if (this.loggingIn) {
            log("正在登录中，本次登录请求取消");
            return;
        }
        final AbstractLoginAdapter findAdapter = findAdapter(loginType);
        log("调用登录 loginType:" + loginType + " login adapter:" + findAdapter);
        if (findAdapter != null) {
            // The flag and adapter are set only when an adapter exists; an unknown type leaves the
            // callback without any result.
            this.loggingIn = true;
            this.curLoginAdapter = findAdapter;
            findAdapter.setGameCallback(loginCallback2);
            // The adapter reports completion through this callback, which releases the in-flight
            // guard.
            findAdapter.setLoginDoneCallback(success -> onLoginDone(success));
            // The guard and the adapter are set before the posted login runs, so a second request
            // arriving meanwhile is rejected.
            LoginUiUtil.runOnMainThread(() -> loginWithAdapter(findAdapter, openId, unionPassword));
            return;
        }
        log("不支持的登录类型：" + loginType);
    }

    private static void loginWithAdapter(AbstractLoginAdapter abstractLoginAdapter, String openId, String password) {
        abstractLoginAdapter.login(openId, password);
    }

    /**
     * Forwarded from the host so the current adapter can finish flows that return through an
     * activity result. It is ignored before any login.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AbstractLoginAdapter abstractLoginAdapter = this.curLoginAdapter;
        if (abstractLoginAdapter != null) {
            abstractLoginAdapter.doActivityResult(requestCode, resultCode, data);
        }
    }

    private void onLoginDone(boolean success) {
        this.loggingIn = false;
    }

    public void loginByTypeSimple(String loginType, LoginCallback2 loginCallback2) {
        loginWithOpenId(loginType, "", "", loginCallback2);
    }

    /**
     * The adapter is used only for the code request, so neither curLoginAdapter nor the in-flight
     * guard changes.
     */
    public void requestVerifyCode(String loginType, String account, LoginCallback2 loginCallback2) {
        AbstractLoginAdapter findAdapter = findAdapter(loginType);
        if (findAdapter != null) {
            findAdapter.setGameCallback(loginCallback2);
            findAdapter.getVerifyCode(account);
            return;
        }
        log("不支持的登录类型：" + loginType);
    }

    /**
     * Local login state is cleared before the adapter check, so it is dropped even when no login
     * adapter was ever chosen.
     */
    public void handleOffline() {
        this.loggingIn = false;
        this.mAccountProcessor.clearLogin();
        AbstractLoginAdapter abstractLoginAdapter = this.curLoginAdapter;
        if (abstractLoginAdapter == null) {
            log(" 登录adapter不存在, 不处理离线问题失败");
            return;
        }
        // Notifies through the callback last attached to the current adapter, then shows the
        // offline dialog with that same callback.
        abstractLoginAdapter.getGameCallback().onKickedOffline();
        LoginViewHelper.showOfflineDialog(this.curLoginAdapter.getGameCallback());
        LoginEventReporter.reportLoginStatus("dbt_jh_login_offsite");
    }

    /**
     * Unlike loginByTypeSimple, this ignores any stored token and uses the given type directly.
     */
    public void loginByType(String loginType, LoginCallback2 loginCallback2) {
        login(loginType, "", "", loginCallback2);
    }

    public void logout(final LoginCallback2 loginCallback2) {
        log(" 发起登出请求");
        UserLoginClient.getInstance().logout(new LoginCallback() {
            @Override
            public void offLine() {
                // The offline path reports failure but leaves stored login data in place.
                LoginProcessor.logFrom(LoginProcessor.this, "用户离线");
                loginCallback2.dispatchResult(false);
            }

            @Override
            public void onFail(String msg, String code) {
                LoginProcessor.logFrom(LoginProcessor.this, "登出失败");
                loginCallback2.dispatchResult(false);
                LoginUiUtil.getInstance().showToastOnUiThread(LoginUiUtil.getInstance().getStringResource("jh_dl_fail"));
                LoginEventReporter.reportLoginStatus("dbt_jh_login_out_failed");
            }

            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                LoginProcessor.logFrom(LoginProcessor.this, "登出成功");
                // Local state is cleared only after the server confirms the logout.
                LoginProcessor.getAccountProcessor(LoginProcessor.this).clearLogin();
                loginCallback2.dispatchResult(true);
                loginCallback2.onExit();
                LoginEventReporter.reportLoginStatus("dbt_jh_login_out_success");
            }
        });
    }

    public void showServerResultTip() {
        AbstractLoginAdapter abstractLoginAdapter = this.curLoginAdapter;
        if (abstractLoginAdapter == null) {
            log(" 登录adapter不存在，直接登录取消");
        } else {
            LoginUiUtil.getInstance().showToastOnUiThread(abstractLoginAdapter.loginServerResultTip);
        }
    }

    /**
     * A stored token skips the choice screen and logs in with the ATM type, passing the token as
     * the password. Without a token the throttled choice UI opens.
     */
    public void loginWithStoredToken(LoginCallback2 loginCallback2) {
        log("调用有UI登录主页面");
        String token = this.mAccountProcessor.getToken();
        if (TextUtils.isEmpty(token)) {
            doLogin(loginCallback2);
        } else {
            startLogin(LoginFormat.ATM.getLoginType(), "", token, loginCallback2);
        }
    }

    public void cancelAccount(final LoginCallback2 loginCallback2) {
        log(" 发起注销请求");
        UserLoginClient.getInstance().cancelLogin(new LoginCallback() {
            @Override
            public void offLine() {
                LoginProcessor.logFrom(LoginProcessor.this, " 注销请求失败：token 失效 ");
                // onAccountSwitch(0) marks a failed cancellation and 1 a completed one, and
                // dispatchResult follows with the matching boolean.
                loginCallback2.onAccountSwitch(0);
                loginCallback2.dispatchResult(false);
            }

            @Override
            public void onFail(String msg, String code) {
                LoginProcessor.logFrom(LoginProcessor.this, " 注销请求失败 ： code " + code + " msg : " + msg);
                loginCallback2.onAccountSwitch(0);
                loginCallback2.dispatchResult(false);
                LoginUiUtil.getInstance().showToastOnUiThread(LoginUiUtil.getInstance().getStringResource("jh_dl_fail"));
            }

            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                LoginProcessor.logFrom(LoginProcessor.this, " 注销请求成功");
                LoginProcessor.getAccountProcessor(LoginProcessor.this).clearLogin();
                loginCallback2.onAccountSwitch(1);
                loginCallback2.dispatchResult(true);
            }
        });
    }

    public void login(String loginType, String openId, String unionPassword, LoginCallback2 loginCallback2) {
        startLogin(loginType, openId, unionPassword, loginCallback2);
    }

    public void loginWithOpenId(String loginType, String openId, String unionPassword, LoginCallback2 loginCallback2) {
        // A non-empty password appears as *** in the log.
        log("调用登录：loginType:" + loginType + " openId:" + openId + " unionPassword:" + (TextUtils.isEmpty(unionPassword) ? "" : "***") + " needUI:" + !loginCallback2.isSilent());
        String token = this.mAccountProcessor.getToken();
        // With a known token, the requested type is replaced by ATM and the token supersedes
        // unionPassword, while openId is still passed through.
        if (TextUtils.isEmpty(token)) {
            startLogin(loginType, openId, unionPassword, loginCallback2);
        } else {
            startLogin(LoginFormat.ATM.getLoginType(), openId, token, loginCallback2);
        }
    }

    private LoginProcessor() {
    }

    /**
     * These static accessors let the anonymous callbacks reach the private log and the account
     * singleton.
     */
    public static AccountProcessor getAccountProcessor(LoginProcessor loginProcessor) {
        return loginProcessor.mAccountProcessor;
    }

    public static void logFrom(LoginProcessor loginProcessor, String msg) {
        loginProcessor.log(msg);
    }
}
