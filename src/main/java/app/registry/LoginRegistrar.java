/*
 * Registers the account login provider and the token login adapter with the ServiceLocator.
 */
package app.registry;

import app.account.AccountLoginProviderImpl;
import locator.ServiceLocator;

import com.common.account.adapter.AccountLoginAdapterProvider;
import com.common.account.adapter.LoginTokenAdapter;
import com.common.route.account.AccountLoginProvider;

// 登录体系
public final class LoginRegistrar {
    public void register() {
        ServiceLocator.getInstance().addProvider(AccountLoginProvider.class, new AccountLoginProviderImpl());
        // CoreProviderRegistrar adds LoginFaceBookAdapter under this same adapter interface.
        ServiceLocator.getInstance().addAdapter(AccountLoginAdapterProvider.class, new LoginTokenAdapter());
    }
}
