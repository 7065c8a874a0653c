/*
 * The visitor and silent flags are set through setters that return the callback, so they can be
 * chained before a login starts. The flags are read back with isVisitor and isSilent. The
 * remaining methods report login outcomes and UI state back from the login flow.
 */
package callback;

/**
 * 登录流程回给游戏的回调：登录结果、退出、掉线、账号切换，以及是否无UI、是否游客
 */
public interface LoginCallback2 {
    void onInit();

    LoginCallback2 setVisitor(boolean visitor);

    void onLoginSuccess();

    void onAccountSwitch(int type);

    void onLoginCancel();

    void dispatchResult(boolean result);

    void onExit();

    void addListener(LoginListener listener);

    void onKickedOffline();

    void onLoginFailed(String errorCode, String msg);

    LoginCallback2 setSilent(boolean silent);

    boolean isSilent();

    boolean isVisitor();

    /**
     * 登录方式选择框是否正在显示
     */
    void setShowingLoginChoice(boolean showing);

    /**
     * 接下来的登录为切换账号
     */
    void setSwitchAccount(boolean switchAccount);

    void onUserCenterClose();
}
