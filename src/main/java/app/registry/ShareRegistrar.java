/*
 * Registers a new ShareProviderImpl under ShareProvider in the shared ServiceLocator.
 */
package app.registry;

import locator.ServiceLocator;

import com.common.route.share.ShareProvider;

// 分享
public final class ShareRegistrar {
    public void register() {
        ServiceLocator.getInstance().addProvider(ShareProvider.class, new app.services.ShareProviderImpl());
    }
}
