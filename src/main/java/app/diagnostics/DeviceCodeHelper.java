/*
 * Returns the installed app's version name from PackageManager. It gives an empty string when the
 * package lookup fails or no version name is declared.
 */
package app.diagnostics;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * @desc 应用版本名（上报中的 appVer / _app_ver）
 **/
public class DeviceCodeHelper {

    private static DeviceCodeHelper instance;

    public static synchronized DeviceCodeHelper getInstance() {
        if (instance == null) {
            instance = new DeviceCodeHelper();
        }
        return instance;
    }

    public String getDeviceCode(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.log("COM-DeviceCodeHelper", "getDeviceCode fail: " + e);
        }
        return "";
    }
}
