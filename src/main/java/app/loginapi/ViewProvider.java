/*
 * supports is asked first; createView then builds the dialog for a tag it accepted.
 */
package app.loginapi;

import android.app.Activity;

/**
 * 为 LoginViewManager 内置之外的 tag 提供登录弹框，经 ServiceLocator 注册
 */
public interface ViewProvider {
    boolean supports(String tag);

    LoginView createView(Activity activity, String tag);
}
