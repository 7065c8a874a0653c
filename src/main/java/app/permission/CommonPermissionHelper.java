/*
 * Asks the user for a callback's required permissions, one system dialog at a time, and reports
 * those left denied through onPermissionsFinished. startRequest builds a queue of ungranted
 * permissions. It leaves out those already shown whose rationale flag is now false, and counts
 * them as denied. The Activity must then pass each result to onRequestPermissionsResult, which
 * records the outcome and asks for the next entry until the queue runs out. Storage read/write and
 * fine/coarse location pairs share one queue slot and one dialog. A per-permission dialog count in
 * shared preferences drives both the skip rule and the app_permission_agree statistic.
 */
package app.permission;

import app.diagnostics.DeviceFeatureChecker;
import torrotra.StatisticsHelper;
import app.diagnostics.Logger2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.common.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 权限请求帮助类
 */
public class CommonPermissionHelper {
    //记录权限弹框次数前缀
    public static String SHOW_NUM_PREFIX = "showNum_";
    private final Activity activity;
    //回调接口
    private final PermissionRequestCallback callback;
    //没有授予的权限
    private final List<String> deniedPermissions = new ArrayList<>();
    //请求权限的顺序
    private int requestIndex = 0;
    //所有请求权限的队列
    private final ArrayList<String> permissionQueue = new ArrayList<>();
    /**
     * Set by startRequest from the queue before the pairs are collapsed, so requestPermission can
     * tell which members of a storage or location pair to ask for together.
     */
    private boolean hasWriteStorage, hasReadStorage, hasFineLocation, hasCoarseLocation;
    //正在请求的权限
    private String currentPermission;

    public CommonPermissionHelper(@NonNull Activity activity, PermissionRequestCallback checker) {
        this.activity = activity;
        this.callback = checker;
    }

    /**
     * Sets currentPermission and sends the request with code 2433, the code
     * onRequestPermissionsResult checks. Example: with both storage flags set, the queued
     * READ_EXTERNAL_STORAGE entry asks for read and write in one call; with only write set, the
     * entry asks for write alone.
     */
    private void requestPermission(String permission) {
        currentPermission = permission;
        String[] strings;
        if (permission.contains("_EXTERNAL_STORAGE")) {
            if (hasWriteStorage && hasReadStorage) {
                strings = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            } else {
                strings = hasWriteStorage ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Location works the same way: both flags ask for fine and coarse together; otherwise
            // coarse alone if only coarse is queued, else fine.
            if (hasCoarseLocation && hasFineLocation) {
                strings = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                        , Manifest.permission.ACCESS_COARSE_LOCATION
                };
            } else {
                strings = hasCoarseLocation ? new String[]{Manifest.permission.ACCESS_COARSE_LOCATION} : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            }
        } else {
            strings = new String[]{permission};
        }
        PermissionCompat.requestPermissionsCompat(activity, strings, 2433);
    }

    /**
     * 保存记录
     */
    private void saveShowCount(String permission, int count) {
        logDebug("记录权限弹框次数  权限：" + permission + " 次数：" + count);
        SharedPreferencesUtil.getInstance().setInt(SHOW_NUM_PREFIX + permission, count);
    }

    /**
     * 获取权限记录次数
     */
    private int getShowCount(String permission) {
        // Defaults to 0 for a permission that has never been recorded, which
        // getPermissionsToRequest treats as never shown.
        return SharedPreferencesUtil.getInstance().getInt(SHOW_NUM_PREFIX + permission, 0);
    }

    /**
     * Moves requestIndex past the answered entry. It returns true if another entry was requested
     * and false once the queue is used up. Example with a queue of two: the first answer gives
     * index 1 < 2, so it asks for the second and returns true; the second answer gives index 2 ==
     * 2, so it records and returns false. The next request goes out before the current results are
     * recorded.
     */
    private boolean handleNextRequest(@NonNull String[] permissions, @NonNull int[] grantResults) {
        logDebug("开始 doRequestPermis：" + requestIndex + "<deniedPermissions.size>" + permissionQueue.size());
        // An interrupted request comes back with no results; the permission asked counts as denied.
        if (grantResults.length == 0) {
            deniedPermissions.add(currentPermission);
        }
        if (++requestIndex < permissionQueue.size()) {
            logDebug("开始申请：" + permissionQueue.get(requestIndex));
            requestPermission(permissionQueue.get(requestIndex));
            // Every entry in the result arrays is recorded, so a paired request raises the count
            // of both permissions.
            for (int i = 0; i < grantResults.length; i++) { //是否授权成功
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permissions[i]);
                }
                recordPermissionResult(permissions[i], grantResults[i]);
            }
            return true;
        } else if (requestIndex == permissionQueue.size()) {
            for (int i = 0; i < grantResults.length; i++) { //是否授权成功
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedPermissions.add(permissions[i]);
                }
                recordPermissionResult(permissions[i], grantResults[i]);
            }
        }
        return false;
    }

    private void logDebug(String msg) {
        Logger2.log("COM-CommonPermissionHelper", msg);
    }

    /**
     * 记录该权限的申请情况
     */
    private void recordPermissionResult(String permission, int result) {
        // The count rises on every recorded result, granted or not; a result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        int count = getShowCount(permission) + 1;
        saveShowCount(permission, count);
        if (result == 0) {
            logDebug("触发了app_permission_agree 权限：" + permission + " dialog次数：" + count);
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", permission);
            params.put("count", count);
            StatisticsHelper.logWithAttribute("app_permission_agree", params);
        }
    }

    private String[] getDeniedArray() {
        return deniedPermissions.toArray(new String[0]);
    }

    /**
     * 申请权限
     */
    public void startRequest() {
        // Clears the state of any earlier run so the helper can be started again.
        requestIndex = 0;
        currentPermission = "";
        deniedPermissions.clear();
        String[] permissions = getPermissionsToRequest();
        // Ungranted permissions that getPermissionsToRequest held back are added as denied without
        // a dialog. When every required permission is granted, both arrays are null and nothing is
        // added.
        String[] denied = PermissionCompat.filterDeniedPermissions(activity, callback.getRequiredPermissions());
        if (denied != null && permissions != null) {
            for (String permission : denied) {
                if (!Arrays.asList(permissions).contains(permission)) {
                    deniedPermissions.add(permission);
                }
            }
        }
        // Nothing is pending, so the finish callback fires at once with the skipped denials.
        if (permissions == null || permissions.length == 0) { //没有未授权的权限，直接回调
            callback.onPermissionsFinished(getDeniedArray());
            return;
        }
        // The queue is rebuilt from the permissions still to ask for.
        permissionQueue.clear();
        permissionQueue.addAll(Arrays.asList(permissions));
        // On restricted devices the camera is dropped from the queue and is not added to the
        // denied list.
        if (DeviceFeatureChecker.isCameraRestricted()) {
            permissionQueue.remove("android.permission.CAMERA");
        }
        hasWriteStorage = permissionQueue.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hasReadStorage = permissionQueue.contains(Manifest.permission.READ_EXTERNAL_STORAGE);

        hasFineLocation = permissionQueue.contains(Manifest.permission.ACCESS_FINE_LOCATION);
        hasCoarseLocation = permissionQueue.contains(Manifest.permission.ACCESS_COARSE_LOCATION);

        // Write is removed in favour of read, since requestPermission asks for both under the read
        // entry.
        if (hasWriteStorage && hasReadStorage) {
            permissionQueue.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Coarse is removed the same way, so the fine entry asks for both.
        if (hasFineLocation && hasCoarseLocation) {
            permissionQueue.remove(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // The queue can be empty here when the camera was its only entry.
        if (permissionQueue.size() > 0) {
            requestPermission(permissionQueue.get(0));
        } else {
            callback.onPermissionsFinished(getDeniedArray());
        }
    }

    /**
     * 权限申请回调，返回是否拦截
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 回调结果
     * @return 是否拦截
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        logDebug("申请权限回调回来1");
        // Other request codes are left for other handlers, which keeps the queue state untouched.
        if (requestCode != 2433) {
            return false;
        }
        // Returns false while further permissions are still being requested, and true only once
        // onPermissionsFinished has been called.
        if (handleNextRequest(permissions, grantResults)) { //是否还有待申请的权限
            //处理下一个权限
            logDebug("申请权限回调回来2");
            return false;
        } else {
            logDebug("申请权限回调回来3");
            callback.onPermissionsFinished(getDeniedArray());
            return true;
        }
    }

    public String getCurrentPermission() {
        // Gives an empty string instead of null, for example before startRequest has run.
        return currentPermission != null && !TextUtils.isEmpty(currentPermission) ? currentPermission : "";
    }

    /**
     * 获取需要申请的权限，移除已申请过且不能再次申请的权限
     */
    public String[] getPermissionsToRequest() {
        // Returns null when every required permission is granted or the API level is below 23;
        // otherwise it returns the ungranted ones still worth a dialog.
        String[] all = PermissionCompat.filterDeniedPermissions(activity, callback.getRequiredPermissions());
        if (all == null) {
            return null;
        }

        List<String> left = new ArrayList<>(Arrays.asList(all));
        // Removals are collected separately so that left does not shrink while the loop indexes
        // into it.
        List<String> removes = new ArrayList<>();
        for (int i = 0; i < left.size(); i++) {

            String permission = left.get(i);
            boolean canRepeatLast = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            int showCount = getShowCount(permission);
            logDebug("canRepeatLast..>" + permission + "<..>" + canRepeatLast + "<>" + showCount);
            // Held back only when the permission was shown before and the system says not to show
            // a rationale; a never-recorded permission has count 0 and is kept whatever the flag
            // says.
            if (showCount != 0 && !canRepeatLast) {//如果申请过，并且不允许重复申请，暂时先移除
                removes.add(permission);
            }
        }
        left.removeAll(removes);
        String[] array = left.toArray(new String[0]);
        logDebug("left..size...>" + array.length);
        return array;
    }
}
