/*
 * Registers a new ForceUpdateDialogProvider as the ForceUpdateProvider in the ServiceLocator on
 * each register call.
 */
package app.registry;

import locator.ServiceLocator;
import app.popup.ForceUpdateDialogProvider;

import com.common.route.upgrade.ForceUpdateProvider;

// 强制更新
public final class ForceUpdateRegistrar {
    public void register() {
        ServiceLocator.getInstance().addProvider(ForceUpdateProvider.class, new ForceUpdateDialogProvider());
    }
}
