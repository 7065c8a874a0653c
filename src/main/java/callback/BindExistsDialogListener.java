/*
 * Adds two dialog choices to Callback's dismiss callbacks.
 */
package callback;

/**
 * 绑定的账号已存在弹框的回调：绑定其它账号，或直接登录该账号
 */
public interface BindExistsDialogListener extends Callback {
    void onSwitchAccount();

    void onContinue();
}
