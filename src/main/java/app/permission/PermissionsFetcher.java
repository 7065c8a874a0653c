/*
 * Copies the permission names from the proxy's set into an array, which is empty when the fallback
 * proxy is used.
 */
package app.permission;

import java.util.Set;

/**
 * 收集应用申请的权限
 */
public class PermissionsFetcher {

    /**
     * 收集应用申请的权限
     */
    public static String[] fetchPermissions() {
        PermissionManagerProxy proxy = PermissionManagerProxy.getInstance();
        Set<String> permissions = proxy.getPermissions();
        String[] permission = new String[permissions.size()];
        permissions.toArray(permission);
        return permission;
    }
}
