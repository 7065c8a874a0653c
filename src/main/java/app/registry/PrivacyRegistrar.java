/*
 * Registers a new PrivacyBaseProviderImpl as the PrivacyBaseProvider in the shared ServiceLocator
 * each time register runs.
 */
package app.registry;

import locator.ServiceLocator;
import app.privacy.PrivacyBaseProviderImpl;

import com.common.route.privacy.PrivacyBaseProvider;

// 隐私协议
public final class PrivacyRegistrar {
    public void register() {
        ServiceLocator.getInstance().addProvider(PrivacyBaseProvider.class, new PrivacyBaseProviderImpl());
    }
}
