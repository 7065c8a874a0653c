/*
 * Routes permission requests, results and checks to a PermissionRequestProvider found through
 * ServiceLocator, looking it up again on each call. When no provider is registered,
 * requestPermission reports an empty denied array and checkPermission reports checked, so callers
 * still get their callback; dispatchRequestResult then does nothing.
 */
package app.permission;

import android.app.Activity;

import locator.ServiceLocator;

import com.common.route.permission.PermissionRequestProvider;

public class PermissionRequestDispatcher {

    public static void requestPermission(PermissionRequestCallback callback) {
        // 请求权限
        PermissionRequestProvider provider = ServiceLocator.getInstance().get(PermissionRequestProvider.class);
        if (provider != null) {
            provider.requestPermission(callback);
        } else if (callback != null) {
            callback.onPermissionsFinished(new String[0]);
        }
    }

    public static void dispatchRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        // 权限请求结果
        PermissionRequestProvider provider = ServiceLocator.getInstance().get(PermissionRequestProvider.class);
        if (provider != null) {
            provider.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void checkPermission(Activity activity, PermissionCheckCallback checker) {
        // 权限检测
        PermissionRequestProvider provider = ServiceLocator.getInstance().get(PermissionRequestProvider.class);
        if (provider != null) {
            provider.checkRequestPermission(activity, checker);
        } else if (checker != null) {
            checker.onChecked();
        }
    }
}
