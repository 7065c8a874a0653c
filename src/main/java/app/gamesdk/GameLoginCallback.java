/*
 * Turns login lifecycle events into ConsentStatusReporter notifications. The silent flag, set in
 * the constructor or through setSilent, picks between the silent and UI variant of each
 * notification. It also keeps a queue of LoginListener instances and hands them a single boolean
 * result in dispatchResult, then empties the queue. Setters return this where the interface
 * allows, so a callback can be configured in one chained expression.
 */
package app.gamesdk;

import callback.LoginCallback2;
import callback.LoginListener;

import bridge.ConsentStatusReporter;

import app.login.account.LoginUiUtil;

import java.util.LinkedList;

/**
 * 回调信息代理
 */

public class GameLoginCallback implements LoginCallback2 {

    /**
     * Listeners are inserted at the head, so dispatchResult notifies the most recently added
     * listener first.
     */
    private final LinkedList<LoginListener> listeners = new LinkedList<>();
    /**
     * 是否是无ui登陆
     */
    private boolean silent;
    /**
     * 是否是游客账号登录
     */
    private boolean visitor;
    private boolean showingLoginChoice;
    private boolean switchAccount;

    public GameLoginCallback(boolean silent) {
        this.silent = silent;
    }

    @Override
    public void onInit() {
        ConsentStatusReporter.notifyInit();
    }


    @Override
    public GameLoginCallback setVisitor(boolean visitor) {
        this.visitor = visitor;
        return this;
    }

    @Override
    public void onLoginSuccess() {
        logDebug("通知游戏登录成功");
        if (silent) {
            ConsentStatusReporter.notifySilentLoginResult(1);
        } else {
            // The UI path reports the state as the string "1", while the silent path passes the
            // int 1.
            ConsentStatusReporter.notifyLoginResult(String.valueOf(1));
        }
    }

    @Override
    public void onAccountSwitch(int type) {
        logDebug("通知游戏注销：" + type);
        // Only type 1 is forwarded as an account switch; any other type is logged and dropped.
        if (type == 1) {
            ConsentStatusReporter.notifyAccountSwitch();
        }
    }

    @Override
    public void onLoginCancel() {
        logDebug("通知游戏取消登录");
        if (silent) {
            ConsentStatusReporter.notifySilentLoginResult(0);
        } else {
            ConsentStatusReporter.notifyLoginResult(String.valueOf(0));
        }
    }

    @Override
    public void dispatchResult(boolean result) {
        for (LoginListener listener : listeners) {
            listener.onResult(result);
        }
        // Clearing after the loop means each registered listener receives one result and is then
        // discarded, so a later dispatch reaches only listeners added since.
        listeners.clear();
    }

    @Override
    public void onExit() {
        logDebug("通知游戏退出登录");
        if (silent) {
            ConsentStatusReporter.notifySilentExit();
        } else {
            ConsentStatusReporter.notifyExit();
        }
    }

    @Override
    public void addListener(LoginListener listener) {
        listeners.addFirst(listener);
    }


    @Override
    public void onKickedOffline() {
        logDebug("通知游戏登录失败掉线");
        if (silent) {
            ConsentStatusReporter.notifySilentOffline();
        } else {
            ConsentStatusReporter.notifyOffline();
        }
    }

    @Override
    public void onLoginFailed(String errorCode, String msg) {
        logDebug("通知游戏登录失败 code:" + errorCode + " msg:" + msg);
        if (silent) {
            // Silent failures always report state 2, whatever the error code is.
            ConsentStatusReporter.notifySilentLoginFailed(2, errorCode);
        } else {
            // The state defaults to "2". For example, errorCode "-3" is passed through as both
            // state and code, while "500" gives state "2" with code "500".
            String loginState = String.valueOf(2);
            //错误码 -2、-3 直接返回给游戏
            if ("-2".equals(errorCode) || "-3".equals(errorCode)) {
                loginState = errorCode;
            }
            ConsentStatusReporter.notifyLoginFailed(loginState, errorCode);
        }
    }


    @Override
    public GameLoginCallback setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    /**
     * 返回当前登陆回调是否是无ui返回
     */
    @Override
    public boolean isSilent() {
        return silent;
    }

    /**
     * 返回当前登录回调是否是游客登录回调
     */
    @Override
    public boolean isVisitor() {
        return visitor;
    }

    @Override
    public void setShowingLoginChoice(boolean showing) {
        this.showingLoginChoice = showing;
    }

    @Override
    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }

    @Override
    public void onUserCenterClose() {
        logDebug("通知游戏关闭用户中心");
        ConsentStatusReporter.notifyUserCenterClose();
    }

    public void logDebug(String msg) {
        LoginUiUtil.logDebug("V3GameCallback ---" +  msg);
    }

}
