/*
 * Reports a missing dialog to the callback as a dismissal; a null callback throws
 * NullPointerException.
 */
package app.loginui;

import callback.Callback;

/**
 * 登录弹框的公共处理
 */
public class DialogUtil {

    /**
     * 无UI可显示时，按用户关闭弹框处理
     */
    public static void handleNoUiDismiss(Callback callback) {
        callback.onDisMiss();
    }
}
