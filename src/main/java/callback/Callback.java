/*
 * Base of the dialog listener interfaces in this package.
 */
package callback;

/**
 * 登录弹框的关闭回调；无UI时直接走 onNoUiMiss
 */
public interface Callback {
    void onDisMiss();

    void onNoUiMiss();
}
