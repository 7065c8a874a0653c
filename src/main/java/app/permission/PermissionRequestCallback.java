/*
 * Callback contract that supplies the permissions to request and receives those still denied at
 * the end.
 */
package app.permission;

public interface PermissionRequestCallback {
    String [] getRequestCode();

    /**
     * 获取需要请求权限
     */
    String[] getRequiredPermissions();

    /**
     * 权限申请完成
     */
    void onPermissionsFinished(String[] deniedPermissions);
}
