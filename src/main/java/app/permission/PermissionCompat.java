/*
 * Static wrappers over the runtime permission API that treat devices below API 23 as granting
 * everything. checkSelfPermission and requestPermissions are called only on API 23 and above.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionCompat {
    public PermissionCompat(){
    }
    /**
     * 写权限兼容版本
     * Android 10 (API 29) 以下检查是否授予 WRITE_EXTERNAL_STORAGE 权限，
     * API 29 及以上直接返回 true。
     */
    public static boolean isStoragePermissionGranted(Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            return isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            return true;
        }
    }

    /**
     * 过滤出没有授权的权限
     */
    public static String[] filterDeniedPermissions(Context context, String[] permissions) {
        // Returns null both when nothing is denied and below API 23, never an empty array, so
        // callers test for null. On API 23 and above, permissions must not be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = new ArrayList<String>();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // Permission not granted
                    deniedPermissions.add(permission);
                }
            }
            if (deniedPermissions.size() > 0) {
                String[] permissionsToRequest = new String[deniedPermissions.size()];
                return deniedPermissions.toArray(permissionsToRequest);
            }
        }
        return null;
    }

    /**
     * 申请权限
     * @param permissions 权限
     * @param requestCode 申请码
     */
    public static void requestPermissionsCompat(Activity activity, String[] permissions, int requestCode) {
        if(Build.VERSION.SDK_INT >= 23){
            // The answer arrives asynchronously in the Activity's onRequestPermissionsResult with
            // the same requestCode. Below API 23 nothing is requested and no answer comes back.
            activity.requestPermissions(permissions,requestCode);
        }
    }

    /**
     * 兼容版本检测权限是否授权
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
