/*
 * Registers a new GdprProviderImpl under GDPRProvider in the shared ServiceLocator.
 */
package app.registry;

import locator.ServiceLocator;

import com.common.route.privacy.GDPRProvider;

// GDPR地区
public final class GdprRegistrar {
    public void register() {
        ServiceLocator.getInstance().addProvider(GDPRProvider.class, new app.gdpr.GdprProviderImpl());
    }
}
