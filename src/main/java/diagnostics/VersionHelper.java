/*
 * Looks up the app's version name once and caches it in a lazily created singleton.
 */
package diagnostics;

import android.content.Context;
import android.content.pm.PackageManager;

import app.diagnostics.Logger2;

/**
 * @desc 当前应用版本名
 **/
public class VersionHelper {

    private static VersionHelper instance;

    private String version;

    /**
     * synchronized so that two threads calling at the same time cannot create two instances.
     */
    public static synchronized VersionHelper getInstance() {
        if (instance == null) {
            instance = new VersionHelper();
        }
        return instance;
    }

    public String getVersion(Context context) {
        // A failed lookup leaves version null, so the next call tries the lookup again.
        if (version == null) {
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.log("COM-VersionHelper", "getVersion fail: " + e);
            }
        }
        // Returns an empty string instead of null, both after a failure and when versionName
        // itself is null.
        return version == null ? "" : version;
    }
}
