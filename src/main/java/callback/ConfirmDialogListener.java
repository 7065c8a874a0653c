/*
 * Adds a confirm choice to Callback's dismiss and no-UI callbacks.
 */
package callback;

/**
 * 确认弹框（退出登录、注销账号）的回调
 */
public interface ConfirmDialogListener extends Callback {
    void onConfirm();
}
