/*
 * Checks whether device policy blocks the camera. The application from UserAppHelper must already
 * be set, or the lookup throws.
 */
package app.diagnostics;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import app.helper.UserAppHelper;

/**
 * @desc 设备功能限制检测
 **/
public class DeviceFeatureChecker {

    /**
     * 设备策略是否禁用了相机
     */
    public static boolean isCameraRestricted() {
        DevicePolicyManager manager = (DevicePolicyManager) UserAppHelper.getApplication().getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Passing null as the admin asks whether any active device admin has disabled the camera.
        return manager != null && manager.getCameraDisabled(null);
    }
}
