/*
 * Registers a new LoginViewProviderImpl as the provider for LoginViewCallbacks in the
 * ServiceLocator.
 */
package app.registry;

import locator.ServiceLocator;
import app.login.view2.LoginViewProviderImpl;
import app.loginview.LoginViewCallbacks;

// 登录&页面
public final class LoginViewRegistrar {
    public void register() {
        ServiceLocator.getInstance().addProvider(LoginViewCallbacks.class, new LoginViewProviderImpl());
    }
}
