/*
 * Registers PermissionRequestProviderImp from the common permission package as the
 * PermissionRequestProvider in the ServiceLocator.
 */
package app.registry;

import locator.ServiceLocator;

import com.common.common.permission.PermissionRequestProviderImp;
import com.common.route.permission.PermissionRequestProvider;

// 权限
public final class PermissionRegistrar {
    public void register() {
        ServiceLocator.getInstance().addProvider(PermissionRequestProvider.class, new PermissionRequestProviderImp());
    }
}
