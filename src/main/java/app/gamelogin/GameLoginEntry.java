/*
 * Routes a game's login request to loginProcessor, building a fresh GameLoginCallback for each
 * call and marking it as re-login or not. It also exposes the current user info, which that
 * callback reports on success. User data uploads and downloads go to GameDocProcessor, and all of
 * them share the single UserDataCallback. Only one instance exists, created through the holder
 * class.
 */
package app.gamelogin;

import app.callback.LoginCallback2;

import android.text.TextUtils;

import com.common.account.utils.LoginFormat;
import com.common.common.UserApp;

import account.AccountProcessor;
import account.GameDocProcessor;

import app.login.account.LoginLaunchManager;
import app.sdk.BaseSdkApi;

/**
 * 游戏登录
 */
public class GameLoginEntry extends BaseSdkApi {
    /**
     * 游戏登陆
     */
    public void login(int loginType, String size) {
        LoginCallback2 gameCallback = new GameLoginCallback();
        // A size of "0" wins over loginType: login(107, "0") still takes the LoginFormat.TU login,
        // not Facebook.
        if (TextUtils.equals("0", size)) {
            gameCallback.setReLogin(false);
            loginProcessor.login(LoginFormat.TU.getLoginType(), gameCallback);
        } else if (loginType == 1) {
            // Type 1 takes reLogin and type 0 takes completeReLogin. Both mark the callback as
            // re-login, so a kick during them reports through notifyReLoginKicked.
            gameCallback.setReLogin(true);
            loginProcessor.reLogin(gameCallback);
        } else if (loginType == 0) {
            gameCallback.setReLogin(true);
            loginProcessor.completeReLogin(gameCallback);
        } else {
            gameCallback.setReLogin(false);
            startSpecifiedLogin(loginType, gameCallback);
        }
    }

    public String getUserInfo() {
        return LoginLaunchManager.getInstance().toUserInfo().toString(UserApp.curApp());
    }

    private void startSpecifiedLogin(int specify, LoginCallback2 loginCb) {
        log("调用指定登录 specify = " + specify);

        // 107: Facebook, 108: Google, 111: Google Play 游戏服务
        String loginType = "";
        if (specify == 107) {
            loginType = LoginFormat.FB.getLoginType();
        } else if (specify == 108) {
            loginType = LoginFormat.GOOGLE.getLoginType();
        } else if (specify == 111) {
            loginType = LoginFormat.GOOGLE_GAME_SERVICE.getLoginType();
        }

        // Any other code, such as 109, leaves loginType empty. The login then fails at once with
        // an empty error code, without calling loginProcessor.
        if (TextUtils.isEmpty(loginType)) {
            log("不支持的登录类型");
            loginCb.onLoginFailed("", "不支持的登录类型");
            return;
        }

        // When the account's login state is 1, the chosen type goes through switchLogin instead of
        // a fresh login.
        if (AccountProcessor.getInstance().getLoginState() == 1) {
            loginProcessor.switchLogin(loginType, loginCb);
        } else {
            loginProcessor.login(loginType, loginCb);
        }
    }

    /**
     * 下载用户数据
     */
    public void downloadUserData(String key) {
        log("游戏调用： 下载用户数据 key:" + key);
        GameDocProcessor.getInstance().fetchGameInfo(key, UserDataCallback.getInstance());
    }

    /**
     * 上传用户数据
     */
    public void uploadUserData(String key, String value) {
        log("游戏调用： 上传用户数据 key:" + key + " value:" + value);
        GameDocProcessor.getInstance().uploadGameInfo(key, value, UserDataCallback.getInstance());
    }

    public static GameLoginEntry getInstance() {
        return Holder.get();
    }

    private GameLoginEntry() {}

    private static class Holder {
        private static final GameLoginEntry INSTANCE = new GameLoginEntry();

        public static GameLoginEntry get() {
            return INSTANCE;
        }
    }
}
