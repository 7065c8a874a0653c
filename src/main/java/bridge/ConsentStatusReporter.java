/*
 * Static forwarders that turn login events into calls on the GameCallback singleton. Exit and
 * offline events each come as a UI and a silent pair that reach different game callbacks, so the
 * caller must pick the method that matches how the login was started. Within a pair, success and
 * failure share one game callback and differ only in the error code argument.
 */
package bridge;

import app.callback2.GameCallback;
import app.login.account.LoginUiUtil;

/**
 * 登录结果通知游戏（V3）：有UI回调走 serverNoUiLogin* 一组，无UI（silent）回调走 serverLogin* 一组，
 * 按 GameCallback 各回调的参数类型对应
 */
public class ConsentStatusReporter {

    /**
     * Only logs; nothing is sent to the game.
     */
    public static void notifyInit() {
        LoginUiUtil.logDebug("ConsentStatusReporter --- 登录初始化完成（游戏无对应回调）");
    }

    /**
     * Success passes an empty error code, so the game can tell it apart from notifyLoginFailed
     * only by that argument.
     */
    public static void notifyLoginResult(String state) {
        GameCallback.getInstance().serverNoUiLoginCallback(state, "");
    }

    public static void notifyLoginFailed(String state, String errorCode) {
        GameCallback.getInstance().serverNoUiLoginCallback(state, errorCode);
    }

    /**
     * The silent group takes an int state, while the UI group takes a String.
     */
    public static void notifySilentLoginResult(int state) {
        GameCallback.getInstance().onServerLoginResult(state, "");
    }

    public static void notifySilentLoginFailed(int state, String errorCode) {
        GameCallback.getInstance().onServerLoginResult(state, errorCode);
    }

    /**
     * There is one account-switch callback, used for both UI and silent logins.
     */
    public static void notifyAccountSwitch() {
        GameCallback.getInstance().serverLoginUserOverCallback();
    }

    public static void notifyExit() {
        GameCallback.getInstance().serverNoUiLoginAccountExitCallback();
    }

    public static void notifySilentExit() {
        GameCallback.getInstance().serverLoginStateExitCallback();
    }

    public static void notifyOffline() {
        GameCallback.getInstance().serverNoUiLoginTokenInvalidCallback();
    }

    public static void notifySilentOffline() {
        GameCallback.getInstance().serverLoginStateInvalidCallback();
    }

    public static void notifyUserCenterClose() {
        GameCallback.getInstance().serverLoginUserCenterCloseCallback();
    }

    public static void notifyUploadResult(int code, String key) {
        GameCallback.getInstance().serverLoginUploadDataCallback(code, key);
    }

    /**
     * The code and key are passed through as given; the download result also carries the value
     * that was read.
     */
    public static void notifyDownloadResult(int code, String key, String value) {
        GameCallback.getInstance().serverLoginGetDataCallback(code, key, value);
    }
}
