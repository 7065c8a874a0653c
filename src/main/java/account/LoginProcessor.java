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

/**
 * Drives login adapters, keeping one login in progress at a time and a 1-second gap between UI
 * login prompts.
 */
public class LoginProcessor {
    private AbstractLoginAdapter curLoginAdapter;
    private long lastLoginTime = 0;
    private boolean loggingIn = false;
    private final AccountProcessor mAccountProcessor = AccountProcessor.getInstance();

    private void log(String str) {
        LoginUiUtil.logDebug("LoginProcessor ---" + str);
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

    private boolean canLoginNow() {
        // Less than 1000 ms since the last allowed prompt suppresses this one; the time updates
        // only when a prompt is allowed.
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
            LoginViewHelper.showLoginChoice(loginCallback2);
        }
    }

    private AbstractLoginAdapter findAdapter(String str) {
        return LoginAdapterManager.getInstance().getAdapter(str);
    }

    public void startUiLogin(LoginCallback2 loginCallback2) {
        doLogin(loginCallback2);
    }

    private void startLogin(String str, final String str2, final String str3, final LoginCallback2 loginCallback2) {
        // Later requests are dropped while loggingIn is set; the flag clears only when the adapter
        // reports done or handleOffline runs.
        if (this.loggingIn) {
            log("正在登录中，本次登录请求取消");
            return;
        }
        final AbstractLoginAdapter findAdapter = findAdapter(str);
        log("调用登录 loginType:" + str + " login adapter:" + findAdapter);
        if (findAdapter != null) {
            this.loggingIn = true;
            this.curLoginAdapter = findAdapter;
            findAdapter.setGameCallback(loginCallback2);
            // The adapter's done callback is the normal way to release the in-progress flag.
            findAdapter.setLoginDoneCallback(z -> onLoginDone(z));
            LoginUiUtil.runOnMainThread(() -> loginWithAdapter(findAdapter, str2, str3));
            return;
        }
        log("不支持的登录类型：" + str);
    }

    private static void loginWithAdapter(AbstractLoginAdapter abstractLoginAdapter, String str, String str2) {
        abstractLoginAdapter.login(str, str2);
    }

    public void onActivityResult(int i, int i2, Intent intent) {
        // Results go to the most recently started adapter, which stays set after login finishes.
        AbstractLoginAdapter abstractLoginAdapter = this.curLoginAdapter;
        if (abstractLoginAdapter != null) {
            abstractLoginAdapter.doActivityResult(i, i2, intent);
        }
    }

    private void onLoginDone(boolean z) {
        this.loggingIn = false;
    }

    public void loginByTypeSimple(String str, LoginCallback2 loginCallback2) {
        loginWithOpenId(str, "", "", loginCallback2);
    }

    /**
     * Uses no in-progress guard and does not change curLoginAdapter.
     */
    public void requestVerifyCode(String str, String str2, LoginCallback2 loginCallback2) {
        AbstractLoginAdapter findAdapter = findAdapter(str);
        if (findAdapter != null) {
            findAdapter.setGameCallback(loginCallback2);
            findAdapter.getVerifyCode(str2);
            return;
        }
        log("不支持的登录类型：" + str);
    }

    public void handleOffline() {
        // The login state is cleared even if no adapter exists to notify.
        this.loggingIn = false;
        this.mAccountProcessor.clearLogin();
        AbstractLoginAdapter abstractLoginAdapter = this.curLoginAdapter;
        if (abstractLoginAdapter == null) {
            log(" 登录adapter不存在, 不处理离线问题失败");
            return;
        }
        abstractLoginAdapter.getGameCallback().onKickedOffline();
        LoginViewHelper.showOfflineDialog(this.curLoginAdapter.getGameCallback());
        LoginEventReporter.reportLoginStatus("dbt_jh_login_offsite");
    }

    public void loginByType(String str, LoginCallback2 loginCallback2) {
        login(str, "", "", loginCallback2);
    }

    public void logout(final LoginCallback2 loginCallback2) {
        log(" 发起登出请求");
        UserLoginClient.getInstance().logout(new LoginCallback() {
            @Override
            public void offLine() {
                LoginProcessor.logFrom(LoginProcessor.this, "用户离线");
                loginCallback2.dispatchResult(false);
            }

            @Override
            public void onFail(String str, String str2) {
                LoginProcessor.logFrom(LoginProcessor.this, "登出失败");
                loginCallback2.dispatchResult(false);
                LoginUiUtil.getInstance().showToastOnUiThread(LoginUiUtil.getInstance().getStringResource("jh_dl_fail"));
                LoginEventReporter.reportLoginStatus("dbt_jh_login_out_failed");
            }

            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                LoginProcessor.logFrom(LoginProcessor.this, "登出成功");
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

    public void loginWithStoredToken(LoginCallback2 loginCallback2) {
        log("调用有UI登录主页面");
        String token = this.mAccountProcessor.getToken();
        if (TextUtils.isEmpty(token)) {
            doLogin(loginCallback2);
        } else {
            // A stored token bypasses the choice UI and logs in via the ATM type with the token as
            // the password.
            startLogin(LoginFormat.ATM.getLoginType(), "", token, loginCallback2);
        }
    }

    public void cancelAccount(final LoginCallback2 loginCallback2) {
        log(" 发起注销请求");
        UserLoginClient.getInstance().cancelLogin(new LoginCallback() {
            @Override
            public void offLine() {
                LoginProcessor.logFrom(LoginProcessor.this, " 注销请求失败：token 失效 ");
                loginCallback2.onAccountSwitch(0);
                loginCallback2.dispatchResult(false);
            }

            @Override
            public void onFail(String str, String str2) {
                LoginProcessor.logFrom(LoginProcessor.this, " 注销请求失败 ： code " + str2 + " msg : " + str);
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

    public void login(String str, String str2, String str3, LoginCallback2 loginCallback2) {
        startLogin(str, str2, str3, loginCallback2);
    }

    public void loginWithOpenId(String str, String str2, String str3, LoginCallback2 loginCallback2) {
        // The password is masked in the log; only whether it is present is shown.
        log("调用登录：loginType:" + str + " openId:" + str2 + " unionPassword:" + (TextUtils.isEmpty(str3) ? "" : "***") + " needUI:" + !loginCallback2.isSilent());
        String token = this.mAccountProcessor.getToken();
        if (TextUtils.isEmpty(token)) {
            startLogin(str, str2, str3, loginCallback2);
        } else {
            // The requested type is replaced by ATM whenever a token exists, keeping the openId.
            startLogin(LoginFormat.ATM.getLoginType(), str2, token, loginCallback2);
        }
    }

    private LoginProcessor() {
    }

    public static AccountProcessor getAccountProcessor(LoginProcessor loginProcessor) {
        return loginProcessor.mAccountProcessor;
    }

    public static void logFrom(LoginProcessor loginProcessor, String str) {
        loginProcessor.log(str);
    }
}
