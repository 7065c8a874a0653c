/*
 * Looks up the OpenGL ES version string in the device configuration that ActivityManager reports.
 */
package app.diagnostics;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/**
 * @desc 设备支持的 OpenGL ES 版本（如 "3.2"），取不到时返回空串
 **/
public class GlEsHelper {

    public static String getGlEsType(Activity activity) {
        if (activity == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // A null activity, service or configuration each ends in the empty string rather than an
        // exception.
        if (am == null) {
            return "";
        }
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        return info == null ? "" : info.getGlEsVersion();
    }
}
