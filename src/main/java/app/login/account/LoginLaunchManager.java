/*
 * Migrates a user's login from older stored formats and converts the current account into the
 * common UserInfo type. checkFirstUpgrade tries, in order, the "account_login3_success"
 * preference, a token in AccountProcessor, the decrypted "syncinfo_userinfo" map and finally an
 * encrypted UserInfo in preferences, stopping at the first one found. Only that last case sends a
 * login request through UserLoginClient. The decrypted map is cached in cachedUserInfo for the
 * life of the singleton. toUserInfo reads AccountProcessor on its own and needs no upgrade step
 * first.
 */
package app.login.account;

import android.text.TextUtils;

import app.diagnostics.CryptoUtil;
import callback.LoginCallback;

import account.AccountProcessor;

import com.common.account.adapter.LoginAdapterManager;
import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginResultBean;
import com.common.account.bean.LoginUserInfo;
import com.common.account.utils.LoginFormat;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录之初始化管理
 * 负责初始化，登录状态判断,登录升级相关逻辑
 */
public class LoginLaunchManager {
    // 旧版本1.5 的用户信息缓存
    private Map<String, Object> cachedUserInfo;


    private LoginLaunchManager() {
    }

    private static volatile LoginLaunchManager instance;

    public static LoginLaunchManager getInstance() {
        if (instance == null) {
            synchronized (LoginLaunchManager.class) {
                if (instance == null) {
                    instance = new LoginLaunchManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取UserInfo信息
     *
     * @return UserInfo信息
     */
    public UserInfo toUserInfo() {
        // Returns null only when AccountProcessor holds no bean; a bean without user info still
        // yields a UserInfo with default fields.
        LoginDateBean info = AccountProcessor.getInstance().getUserInfoBean();
        if (info == null) {
            return null;
        }
        LoginUserInfo userInfo = info.getUserInfo();
        List<LoginAccountInfo> accountList = info.getAccountInfo();

        UserInfo toUser = new UserInfo();
        if (userInfo != null) {
            // Both name fields come from getUserName, and userId starts out as the open id.
            toUser.nickName = userInfo.getUserName();//名称
            toUser.userName = userInfo.getUserName();//名称
            toUser.icon = userInfo.getIcon();
            toUser.openId = userInfo.getOpenId();
            toUser.userId = userInfo.getOpenId();
            // The type is set only when there is at least one account and a type code; otherwise
            // it stays at UserInfo's default unless the visitor flag sets it.
            if (accountList != null && !accountList.isEmpty() && !TextUtils.isEmpty(userInfo.getUserType())) {
                // For example, code "7" gives GOOGLE, and any code not listed, such as "4", gives
                // SDK.
                switch (userInfo.getUserType()) {
                    case "1":
                        toUser.type = UserInfo.UserType.WECHAT;
                        break;
                    case "5":
                        toUser.type = UserInfo.UserType.LINE;
                        break;
                    case "2":
                        toUser.type = UserInfo.UserType.QQ;
                        break;
                    case "7":
                        toUser.type = UserInfo.UserType.GOOGLE;
                        break;
                    case "8":
                        toUser.type = UserInfo.UserType.GOOGLE_GAME_SERVICE;
                        break;
                    case "3":
                        toUser.type = UserInfo.UserType.FACEBOOK;
                        break;
                    default:
                        toUser.type = UserInfo.UserType.SDK;
                        break;
                }
            }
            // Checked last, so it overrides the mapped type: code "1" with the visitor flag set
            // ends as TOURIST.
            if (userInfo.isVisitorFlag()) {
                // 游客信息用deviceId 做UserId
                if (TextUtils.isEmpty(toUser.userId)) {
                    toUser.userId = userInfo.getDeviceId();
                }
                toUser.type = UserInfo.UserType.TOURIST;
            }
        }

        return toUser;
    }

    private boolean hasUserInfoMap() {
        // Loads and caches the map on first use as a side effect.
        return !getUserInfoMap().isEmpty();
    }

    /**
     * 获取老版本1.0 用户登录信息
     */
    private UserInfo loadStoredUserInfo() {
        UserInfo info = null;
        String data = "";
        try {
            // The "login_user_info_current" entry wins; "login_user_info" is read only when the
            // first one is empty.
            data = SharedPreferencesUtil.getInstance().getString("login_user_info_current", "");
            if (TextUtils.isEmpty(data)) {
                data = SharedPreferencesUtil.getInstance().getString("login_user_info", "");
            }
            if (!data.equals("")) {
                // Uses the same decryption arguments as getUserInfoMap.
                String json = CryptoUtil.decrypt(data, "LOGIN_KEY_PLACEHOLDER_A", "0000000000000000");
                logMessage("getUserInfo1_0: " + json);
                Gson gson = new Gson();
                info = gson.fromJson(json, UserInfo.class);
            }
            // 未开启游客登录时不使用游客信息
            if (info != null) {
                // A tourist record is dropped unless the app's login types contain "0".
                if (info.type == UserInfo.UserType.TOURIST && !LoginAdapterManager.getInstance().getAppLoginType().contains("0")) {
                    info = null;
                }
            }
        } catch (Exception e) {
            // The exception is only printed; info is returned as it stood, which is null if
            // decryption or parsing failed.
            e.printStackTrace();
        }
        return info;
    }

    // 检查是否首次升级
    public void checkFirstUpgrade() {
        // 说明当前渠道账号体系登录成功
        if (SharedPreferencesUtil.getInstance().getBoolean("account_login3_success", false)) {
            logMessage("登录3.0");
            return;
        }
        String token = AccountProcessor.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            logMessage("首次升级,旧版本2.0");
            return;
        }
        // 看这个 sync 里面旧数据的key
        if (hasUserInfoMap()) {
            // The map is only detected here; nothing is sent for it.
            logMessage("首次升级,旧版本1.5");
        } else {
            // Only this branch sends a login request, and it reports true as soon as a stored user
            // exists, before the request completes.
            if (upgradeFromStoredUser()) {
                logMessage("首次升级,旧版本1.0");
            }
        }
    }

    /**
     * 登录前置服务  返回数据保存之前1.5的数据
     */
    public Map<String, Object> getUserInfoMap() {
        // Cached after the first call even when empty, so later calls never read preferences
        // again; clearUserInfoMap empties this same instance.
        if (cachedUserInfo == null) {
            if (SharedPreferencesUtil.getInstance().getBoolean("account_login3_success", false)) {
                // When the new-login flag is set, the old entry is ignored and an empty map is
                // cached.
                return cachedUserInfo = new HashMap<>();
            }

            logMessage("getUserInfo");
            String encryptedInfo = UserApp.getSharePrefParamValue(UserApp.curApp(),
                    "syncinfo_userinfo", "");
            String decryptedInfo = CryptoUtil.decrypt(encryptedInfo, "LOGIN_KEY_PLACEHOLDER_A", "0000000000000000");
            logMessage("userInfo:" + decryptedInfo);
            if (TextUtils.isEmpty(decryptedInfo)) {
                cachedUserInfo = new HashMap<>();
            } else {
                try {
                    Gson gson = new Gson();
                    // Gson parses into an untyped Map, so JSON numbers come back as Double;
                    // malformed text falls back to an empty map.
                    cachedUserInfo = gson.fromJson(decryptedInfo, Map.class);
                } catch (Exception e) {
                    cachedUserInfo = new HashMap<>();
                }
            }
            logMessage("syncInfoUserInfo:" + cachedUserInfo.toString());
        }
        return cachedUserInfo;
    }

    public void clearUserInfoMap() {
        // Clears in place and keeps the instance, so hasUserInfoMap stays false from then on
        // without a fresh read.
        if (cachedUserInfo != null) {
            cachedUserInfo.clear();
        }
    }

    private boolean upgradeFromStoredUser() {
        UserInfo user = loadStoredUserInfo();
        if (user != null) {
            // Tourists log in again as type 5 with subType 0, and their old userId is passed on so
            // it becomes the open id of the resulting account.
            if (user.type == UserInfo.UserType.TOURIST) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", 5);
                params.put("subType", 0);
                sendUpgradeLogin(params, user.userId);
            } else {
                reportUpgradeLogin(user);
            }
            return true;
        }
        return false;
    }

    private void reportUpgradeLogin(UserInfo user) {
        UserInfo.UserType type = user.type;
        // Types with no branch below, such as SDK, keep subType 0.
        int subType = 0;
        if (type == UserInfo.UserType.WECHAT) {
            subType = LoginFormat.WT.getSubType();
        } else if (type == UserInfo.UserType.QQ) {
            subType = LoginFormat.QQ.getSubType();
        } else if (type == UserInfo.UserType.FACEBOOK) {
            subType = LoginFormat.FB.getSubType();
        } else if (type == UserInfo.UserType.LINE) {
            subType = LoginFormat.LINE.getSubType();
        } else if (type == UserInfo.UserType.APP) {
            // APP has no LoginFormat entry here and is sent as subType 6.
            subType = 6;
        } else if (type == UserInfo.UserType.GOOGLE) {
            subType = LoginFormat.GOOGLE.getSubType();
        } else if (type == UserInfo.UserType.GOOGLE_GAME_SERVICE) {
            subType = LoginFormat.GOOGLE_GAME_SERVICE.getSubType();
        }

        HashMap<String, Object> params = new HashMap<>(8);
        params.put("type", 2);
        params.put("subType", subType);
        params.put("openId", user.openId);
        params.put("name", user.userName);
        params.put("icon", user.icon);
        params.put("unionId", user.unionId);
        logMessage(" name :" + user.userName);
        logMessage(" icon :" + user.icon);
        logMessage(" openId :" + user.openId);
        // An empty appLogin leaves the open id returned by the server untouched.
        sendUpgradeLogin(params, "");
    }

    public static void logMessageTo(LoginLaunchManager manager, String message) {
        // Lets the anonymous callback log through the private method.
        manager.logMessage(message);
    }

    private void logMessage(String message) {
        LoginUiUtil.logDebug("LoginLaunchAtomicUtil: " + message);
    }

    private void sendUpgradeLogin(HashMap<String, Object> params, String appLogin) {
        // The request is asynchronous; the outcome is only logged or cached, and nothing retries
        // it.
        UserLoginClient.getInstance().loginWithUserId(false, params, new LoginCallback() {

            @Override
            public void onSuccess(LoginResultBean loginBean) {
                logMessageTo(LoginLaunchManager.this, "升级首次登录成功");
                // The open id is replaced before the bean is cached, so the cached login already
                // carries the old userId.
                if (!TextUtils.isEmpty(appLogin)) {
                    // 用旧的游客userId 作为openId
                    LoginDateBean dateBean = loginBean.getData();
                    if (dateBean != null) {
                        LoginUserInfo loginUserInfo = dateBean.getUserInfo();
                        if (loginUserInfo != null) {
                            loginUserInfo.setOpenId(appLogin);
                        }
                    }
                }
                // 缓存本地token 失败不重发
                AccountProcessor.getInstance().updateLoginInfo(loginBean);
            }

            @Override
            public void offLine() {
                logMessageTo(LoginLaunchManager.this, "升级首次登录token失效");
            }

            @Override
            public void onFail(String errorMessage, String code) {
                logMessageTo(LoginLaunchManager.this, "升级首次登录失败 code" + code + " msg " + errorMessage);
            }
        });

    }

}
