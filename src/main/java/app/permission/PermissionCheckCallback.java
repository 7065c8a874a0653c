/*
 * Single-method callback told when a permission check has finished.
 */
package app.permission;

public interface PermissionCheckCallback {
    /**
     * 权限检测完毕
     */
    void onChecked();
}
