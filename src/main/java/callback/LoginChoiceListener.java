/*
 * Adds a login choice to Callback's dismiss callbacks; each click also carries a Context.
 */
package callback;

import android.content.Context;

/**
 * 登录方式选择的回调，type 为所选的登录类型
 */
public interface LoginChoiceListener extends Callback {
    void onLoginClick(Context context, String type);
}
