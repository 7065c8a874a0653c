/*
 * Registers PlatformInfoFallback as the default PlatformInfoProvider through addDefault, not
 * addProvider.
 */
package app.registry;

import locator.ServiceLocator;

import ads.revenue.PlatformInfoProvider;

// 版本信息
public final class PlatformInfoRegistrar {
    public void register() {
        ServiceLocator.getInstance().addDefault(PlatformInfoProvider.class, new PlatformInfoFallback());
    }
}
