/*
 * Adds a re-login choice to Callback's dismiss callbacks.
 */
package callback;

/**
 * 异地登录（掉线）弹框的回调
 */
public interface ReLoginCallback extends Callback {
    void onReLogin();
}
