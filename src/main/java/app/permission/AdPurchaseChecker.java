package app.permission;

/**
 * PermissionHelper 的批量权限申请回调：提供权限和请求码，整体回报授予或拒绝
 */
public interface AdPurchaseChecker {

    String[] getRequiredPermissions();

    int getRequestCode();

    void onPermissionsGranted();

    void onPermissionsDenied();
}
