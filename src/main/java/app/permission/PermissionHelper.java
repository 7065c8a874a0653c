/*
 * Requests all of a checker's ungranted permissions in one system call and reports overall success
 * or failure through the checker's granted and denied callbacks. requestPermissions sends the
 * request under the checker's request code, or calls onPermissionsGranted at once when nothing is
 * left. The Activity must pass the results to onRequestPermissionsResult. Each answered permission
 * updates a dialog counter and a can-ask-again flag stored through UserAppHelper under the
 * showNum_ and canReset_ prefixes, and each grant is reported as an app_permission_agree event.
 */
package app.permission;

import app.diagnostics.DeviceFeatureChecker;

import app.helper.UserAppHelper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.common.common.ErrorReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 权限请求帮助类
 */
public class PermissionHelper {
    //记录权限弹框次数前缀
    public static String SHOW_NUM_PREFIX = "showNum_";
    //记录能否再次申请的前缀
    public static String CAN_RESET_PREFIX = "canReset_";

    private Activity activity;
    private AdPurchaseChecker callback;

    public PermissionHelper(@NonNull Activity activity, AdPurchaseChecker checker) {
        this.activity = activity;
        this.callback = checker;
        logDebug("初始化完成");
    }

    /**
     * 获取权限记录次数
     */
    public static int getShowCount(String permission) {
        return UserAppHelper.getIntValue(SHOW_NUM_PREFIX + permission, 0);
    }

    /**
     * 保存记录
     */
    public static void saveShowCount(String permission, int count) {
        logDebug("记录权限弹框次数  权限：" + permission + " 次数：" + count);
        UserAppHelper.putIntValue(SHOW_NUM_PREFIX + permission, count);
    }

    public static void logDebug(String msg) {
        UserAppHelper.logDebug("COM-PermissionHelper", msg);
    }

    /**
     * 记录该权限的申请情况
     */
    private void recordPermissionResult(String permission, int result) {
        // The count rises only when a dialog must have appeared: on the first answer, or when the
        // previous answer left the rationale flag true. Example: first denial with rationale true
        // gives count 1 and canReset true; a second answer gives count 2 and stores the new flag,
        // say false; a third answer keeps count 2.
        int count = getShowCount(permission);
        boolean canRepeatLast = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (count == 0) { //第一次申请，一定是弹出了权限弹框
            logDebug("第一次申请 一定是弹出了权限弹框");
            count += 1;
            //记录申请次数
            saveShowCount(permission, count);
            // Only true is written on the first answer; false is left as the stored default.
            if (canRepeatLast) { //可以重复申请
                logDebug("能否再次申请： " + canRepeatLast);
                UserAppHelper.saveBooleanValue(CAN_RESET_PREFIX + permission, true);
            }
        } else { //记录过申请权限的次数
            //获取上一次记录的是否可以重复申请，再更新申请次数
            boolean isCanReset = UserAppHelper.getBooleanValue(CAN_RESET_PREFIX + permission, false);
            logDebug("上次记录的能再次申请： " + isCanReset);
            if (isCanReset) { //可重复申请
                count += 1;
                saveShowCount(permission, count);
            }
            logDebug("记录此次申请后能否再次申请：" + canRepeatLast);
            UserAppHelper.saveBooleanValue(CAN_RESET_PREFIX + permission, canRepeatLast);
        }
        // 0 is PackageManager.PERMISSION_GRANTED; the event carries the count after this update.
        if (result == 0) {
            logDebug("触发了app_permission_agree 权限：" + permission + " dialog次数：" + count);
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", permission);
            params.put("count", count);
            ErrorReporter.onNewEvent("app_permission_agree", params);
        }
    }

    /**
     * 申请权限
     */
    public void requestPermissions() {
        //先过滤出未授予的权限
        String[] aryPermissions = PermissionCompat.filterDeniedPermissions(activity, callback.getRequiredPermissions());
        //1.如果没有权限，直接调用回调
        //2.如果有权限需要请求，则先过滤掉已经授予的权限，再去申请剩下的权限
        if (DeviceFeatureChecker.isCameraRestricted()) {
            if (aryPermissions != null) {
                List<String> list = Arrays.asList(aryPermissions);
                // Copied into an ArrayList because the list from Arrays.asList has a fixed size
                // and cannot remove elements.
                List<String> listPermission = new ArrayList<>(list);
                if (listPermission.contains(Manifest.permission.CAMERA)) {
                    listPermission.remove(Manifest.permission.CAMERA);
                    aryPermissions = listPermission.toArray(new String[listPermission.size()]);
                }
            }
        }
        // A null array covers both nothing denied and API levels below 23, so both count as
        // granted.
        if (aryPermissions == null || aryPermissions.length <= 0) {
            callback.onPermissionsGranted();
        } else {
            PermissionCompat.requestPermissionsCompat(activity, aryPermissions, callback.getRequestCode());
        }
    }

    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        logDebug("申请权限回调回来");
        //判断是不是该类中申请的权限
        if (requestCode == callback.getRequestCode()) {
            // Starts false for an empty result array, so an interrupted request is reported as
            // denied; a single denied entry also makes the whole request denied.
            boolean isGranted = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) { //是否授权成功
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isGranted = false;
                }
                recordPermissionResult(permissions[i], grantResults[i]);
            }
            if (isGranted) {
                callback.onPermissionsGranted();
            } else {
                callback.onPermissionsDenied();
            }
            return true;
        } else {
            return false;
        }
    }
}
