/*
 * Adds three user-center actions to Callback's dismiss callbacks.
 */
package callback;

/**
 * 用户中心（账号安全）的回调：注销账号、切换（游客绑定）账号、退出登录
 */
public interface SecurityCallback extends Callback {
    void onCancellation();

    void onSwitchAccount();

    void onLogout();
}
