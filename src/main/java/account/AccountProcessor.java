/*
 * Holds the logged-in account for the whole process as a lazily created singleton, and backs it
 * with shared preferences so a token and user info survive restarts. updateLoginInfo takes a
 * server login result, caches its bean, token and user id, and persists them. clearLogin wipes
 * both memory and storage. Readers resolve the token and user id lazily: first from the fields,
 * then from preferences, then from the launch manager's user info map. getLoginState combines the
 * token with the in-memory bean, and the other processors gate their work on that state.
 */
package account;

import android.text.TextUtils;

import app.login.account.LoginLaunchManager;
import app.login.account.LoginUiUtil;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AccountProcessor {
    /**
     * Last login bean. Only updateLoginInfo sets it, so after a restart it stays null even when
     * getUserInfoBean can rebuild a bean from the stored JSON.
     */
    private LoginDateBean userInfo;
    /**
     * Whether the latest updateLoginInfo carried the same user id as the one known before it;
     * false until a login result arrives.
     */
    private boolean sameUser = false;
    private String token;
    private String userId;

    private void log(String str) {
        LoginUiUtil.logDebug("AccountProcessor ---" + str);
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance is first called, and only once.
     */
    private static class InstanceHolder {
        private static final AccountProcessor INSTANCE = new AccountProcessor();

        static AccountProcessor getInstance() {
            return INSTANCE;
        }
    }

    public static AccountProcessor getInstance() {
        return InstanceHolder.getInstance();
    }

    public void clearLogin() {
        log("清除登录信息");
        SharedPreferencesUtil.getInstance().setString("login_user_info_current", "");
        SharedPreferencesUtil.getInstance().setString("dbt_login_userInfo", "");
        this.userInfo = null;
        this.token = null;
        this.userId = null;
        LoginLaunchManager.getInstance().clearUserInfoMap();
        SharedPreferencesUtil.getInstance().setString("dbt_login_token", "");
    }

    public void updateLoginInfo(LoginResultBean loginResultBean) {
        this.userInfo = loginResultBean.getData();
        log(" 更新用户信息: " + this.userInfo);
        // getUserId runs after userInfo has already been replaced. If no user id is cached yet, it
        // resolves one from the new bean or the launch map; otherwise it compares against the
        // previously cached id.
        this.sameUser = this.userInfo != null && TextUtils.equals(getUserId(), this.userInfo.getUserId());
        if (this.userInfo != null) {
            // A result without a token keeps the earlier token and user id, but the bean JSON is
            // still stored.
            if (!TextUtils.isEmpty(this.userInfo.getToken())) {
                this.token = this.userInfo.getToken();
                this.userId = this.userInfo.getUserId();
                SharedPreferencesUtil.getInstance().setString("dbt_login_token", this.userInfo.getToken());
            }
            SharedPreferencesUtil.getInstance().setString("dbt_login_userInfo", this.userInfo.getLoginBeanJson());
        }
        // Set even when the result carries no data.
        SharedPreferencesUtil.getInstance().setBoolean("account_login3_success", true);
        // Resets the launch manager's user info map, which getToken and getUserId read as their
        // last fallback.
        LoginLaunchManager.getInstance().clearUserInfoMap();
    }

    public String getUserInfoJson() {
        log("getUsrInfo : " + this.userInfo);
        // Without a token the user counts as logged out, so nothing is returned even when a bean
        // is cached.
        if (TextUtils.isEmpty(getToken())) {
            return "";
        }
        LoginDateBean loginDateBean = this.userInfo;
        if (loginDateBean != null) {
            return loginDateBean.getLoginBeanJson();
        }
        return SharedPreferencesUtil.getInstance().getString("dbt_login_userInfo", "");
    }

    public List<LoginAccountInfo> getAccountInfos() {
        LoginDateBean loginDateBean = this.userInfo;
        if (loginDateBean != null) {
            return loginDateBean.getAccountInfo();
        }
        // Each call with no cached login gets a fresh empty list.
        return new ArrayList();
    }

    public boolean isSameUser() {
        return this.sameUser;
    }

    public LoginDateBean getUserInfoBean() {
        log("getUsrInfoDataBean : " + this.userInfo);
        if (TextUtils.isEmpty(getToken())) {
            return null;
        }
        LoginDateBean loginDateBean = this.userInfo;
        if (loginDateBean != null) {
            return loginDateBean;
        }
        // Restart fallback: the stored JSON is parsed on every call and never cached in userInfo,
        // so getLoginState keeps reporting 2.
        String string = SharedPreferencesUtil.getInstance().getString("dbt_login_userInfo", "");
        if (!TextUtils.isEmpty(string)) {
            return new Gson().fromJson(string, LoginDateBean.class);
        }
        return null;
    }

    /**
     * Returns 1 with a token and an in-memory bean, 2 with a token only (for example one restored
     * from preferences), and 0 without a token.
     */
    public int getLoginState() {
        String token = getToken();
        if (!TextUtils.isEmpty(token) && this.userInfo != null) {
            return 1;
        }
        return !TextUtils.isEmpty(token) ? 2 : 0;
    }

    public String getToken() {
        // The assignment inside the condition caches the stored token, even an empty one, before
        // the launch manager's map is tried as the last source.
        if (TextUtils.isEmpty(this.token) && TextUtils.isEmpty(this.token = SharedPreferencesUtil.getInstance().getString("dbt_login_token", ""))) {
            Object obj = LoginLaunchManager.getInstance().getUserInfoMap().get("token");
            if (obj != null) {
                this.token = obj.toString();
            }
        }
        return this.token;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(this.userId)) {
            LoginDateBean userInfoBean = getUserInfoBean();
            if (userInfoBean != null) {
                this.userId = userInfoBean.getUserId();
            }
            // This runs whenever the id was empty on entry, so a userId entry in the launch map
            // overrides the id taken from the bean.
            Object obj = LoginLaunchManager.getInstance().getUserInfoMap().get("userId");
            if (obj != null) {
                this.userId = obj.toString();
            }
        }
        return this.userId;
    }

    private AccountProcessor() {
    }
}
