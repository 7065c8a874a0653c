/*
 * Single-method callback, so a lambda can receive each login outcome.
 */
package app.login;

/**
 * 桥接层登录结果回调：state 为结果码，msg 为说明
 */
public interface LoginCallback {
    void onResult(int state, String msg);
}
