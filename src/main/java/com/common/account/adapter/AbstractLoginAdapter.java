/*
 * Base class for each login method. A subclass gets an identity in login, either directly or
 * through a third-party SDK, and then ends the run with loginServer, loginCancel or loginFailed.
 * Every ending reports an event first, then notifies the optional LoginDoneCallback, then calls
 * the game's LoginCallback2 method, and last calls dispatchResult. The two callbacks are stored
 * per adapter instance and shared by every run on it, so setting them for a new run also changes
 * where a pending run reports.
 */
package com.common.account.adapter;

import android.content.Intent;
import android.text.TextUtils;

import com.common.account.bean.LoginIconBean;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;

import java.util.HashMap;

import account.AccountProcessor;
import app.login.account.LoginEventReporter;
import app.login.account.LoginUiUtil;
import app.login.account.UserLoginClient;
import callback.LoginCallback;
import callback.LoginCallback2;

/**
 * 登录方式适配器：取得该方式的账号身份后向账号服务器登录，保存登录信息并回调游戏；
 * 登录结束时通过 LoginDoneCallback 告知 LoginProcessor
 */
public abstract class AbstractLoginAdapter implements AccountLoginAdapterProvider {

    /**
     * 登录结束回调，success 为是否登录成功
     */
    public interface LoginDoneCallback {
        void onLoginDone(boolean success);
    }

    /**
     * 最近一次服务器登录失败的提示
     */
    public String loginServerResultTip;
    /**
     * Must be set before any login ends, because every ending path calls it without a null check.
     */
    private LoginCallback2 gameCallback;
    /**
     * Optional; loginDone skips it when null.
     */
    private LoginDoneCallback loginDoneCallback;

    /**
     * Supplies the name used in event reports and the type and subType that loginServer sends.
     */
    public abstract LoginFormat getLoginFormat();

    /**
     * 登录选择与用户中心里显示的图标；无图标的方式不在其中显示
     */
    public LoginIconBean getIconBean() {
        return null;
    }

    /**
     * 发起登录，openId、password 为调用方给出的账号与密码（可为空）
     */
    public abstract void login(String openId, String password);

    public void setGameCallback(LoginCallback2 gameCallback) {
        this.gameCallback = gameCallback;
    }

    public LoginCallback2 getGameCallback() {
        return gameCallback;
    }

    public void setLoginDoneCallback(LoginDoneCallback loginDoneCallback) {
        this.loginDoneCallback = loginDoneCallback;
    }

    /**
     * 三方登录页的 Activity 结果；不经 Activity 的方式不处理
     */
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 获取验证码；不用验证码的方式不支持
     */
    public void getVerifyCode(String account) {
        LoginUiUtil.logDebug("LoginAdapter --- " + getLoginFormat() + " 不支持验证码");
    }

    /**
     * 用户取消三方登录
     */
    protected void loginCancel(String msg) {
        LoginEventReporter.reportLoginCancel(getLoginFormat().getLoginName(), msg);
        // The done callback runs before the game callbacks, so its state is settled by the time
        // the game hears the result.
        loginDone(false);
        gameCallback.onLoginCancel();
        gameCallback.dispatchResult(false);
    }

    /**
     * 登录失败（三方或服务器）
     */
    protected void loginFailed(String code, String msg) {
        LoginEventReporter.reportLoginFailed(getLoginFormat().getLoginName(), msg);
        loginDone(false);
        // The code is passed on as given; the Facebook error path passes an empty code.
        gameCallback.onLoginFailed(code, msg);
        gameCallback.dispatchResult(false);
    }

    /**
     * 以该方式的 type、subType 和给定身份向账号服务器登录；password 非空时作为 token 发送
     */
    protected void loginServer(String openId, String password, HashMap<String, Object> params) {
        final String name = getLoginFormat().getLoginName();
        LoginEventReporter.reportLoginStart(name);
        // type and subType always come from getLoginFormat and overwrite any same keys the caller
        // put in params. For example, the tourist format sends type 5 and subType 0, and with an
        // empty openId and password nothing else is added.
        params.put("type", getLoginFormat().getType());
        params.put("subType", getLoginFormat().getSubType());
        if (!TextUtils.isEmpty(openId)) {
            params.put("openId", openId);
        }
        if (!TextUtils.isEmpty(password)) {
            // A non-empty password goes out under the key token, not password.
            params.put("token", password);
        }
        UserLoginClient.getInstance().login(params, new LoginCallback() {
            @Override
            public void onSuccess(LoginResultBean loginResultBean) {
                // Login info is stored before any callback, so listeners already see the new
                // account.
                AccountProcessor.getInstance().updateLoginInfo(loginResultBean);
                LoginEventReporter.reportLoginSuccess(name, loginResultBean);
                loginDone(true);
                gameCallback.onLoginSuccess();
                gameCallback.dispatchResult(true);
            }

            @Override
            public void onFail(String msg, String code) {
                // The server callback gives msg first and code second, and the order is swapped
                // back for loginFailed. The tip is saved first so the callbacks that loginFailed
                // triggers can read it.
                loginServerResultTip = msg;
                loginFailed(code, msg);
            }

            @Override
            public void offLine() {
                // 离线由 LoginProcessor.handleOffline 通知游戏
                loginDone(false);
            }
        });
    }

    private void loginDone(boolean success) {
        if (loginDoneCallback != null) {
            loginDoneCallback.onLoginDone(success);
        }
    }
}
