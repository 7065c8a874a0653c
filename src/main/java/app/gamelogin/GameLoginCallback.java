/*
 * Reports each login outcome to the game through Reporter. A success sends code 1 with the user
 * info string from GameLoginEntry, while a cancel, a failure or empty user info sends code 0 with
 * a message. Being kicked goes to one of two Reporter calls, chosen by the re-login flag that the
 * caller sets through setReLogin before the login starts.
 */
package app.gamelogin;

import app.callback.LoginCallback2;

import android.text.TextUtils;

import app.bridge.Reporter;

import app.login.account.LoginUiUtil;

/**
 * 游戏登录回调
 */
public class GameLoginCallback implements LoginCallback2 {
    /**
     * Set by GameLoginEntry.login: true for the reLogin and completeReLogin paths, false for every
     * other path.
     */
    private boolean reLoginFlag;

    @Override
    public void onLoginSuccess() {
        String userInfo = GameLoginEntry.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(userInfo)) {
            logMsg("通知游戏登录成功:" + userInfo);
            notifyResult(1, userInfo);
        } else {
            logMsg("通知游戏登录失败:userInfo = null");
            notifyResult(0, "userInfo is null");
        }
    }

    @Override
    public void onLoginCancel() {
        logMsg("通知游戏取消登录");
        notifyResult(0, "取消登录");
    }

    @Override
    public void onLoginKicked() {
        logMsg("通知游戏登录失败掉线");
        if (reLoginFlag) {
            Reporter.notifyReLoginKicked();
        } else {
            Reporter.notifyLoginKicked();
        }
    }

    @Override
    public void onLoginFailed(String errorCode, String msg) {
        logMsg("通知游戏登录失败, code:" + errorCode + " msg:" + msg);
        notifyResult(0, msg);
    }

    @Override
    public GameLoginCallback setReLogin(boolean reLoginFlag) {
        this.reLoginFlag = reLoginFlag;
        return this;
    }

    @Override
    public boolean isReLogin() {
        return reLoginFlag;
    }

    private void notifyResult(int code, String msg) {
        Reporter.notifyLoginResult(code, msg);
    }

    public void logMsg(String msg) {
        LoginUiUtil.logDebug("V1GameCallBack ---" + msg);
    }
}
