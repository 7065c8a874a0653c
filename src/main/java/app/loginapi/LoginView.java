/*
 * Login dialog contract: finish and showWithText are required. The callback, hiding and adapter
 * hooks default to no-ops, and isHidden defaults to false.
 */
package app.loginapi;

import callback.Callback;

import com.common.account.adapter.AbstractLoginAdapter;

/**
 * 登录弹框的统一接口：LoginViewManager 按 tag 建出后设置回调并显示，按 tag 隐藏或关闭
 */
public interface LoginView {
    void finish();

    void showWithText(String text);

    /**
     * 回调类型由各弹框自己约定；默认不保留
     */
    default void setCallback(Callback callback) {
    }

    default boolean isHidden() {
        return false;
    }

    default void hide() {
    }

    default void setLoginAdapter(AbstractLoginAdapter adapter) {
    }
}
