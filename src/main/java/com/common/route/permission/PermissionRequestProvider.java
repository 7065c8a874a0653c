/*
 * Requests permissions through a callback and runs a check against an Activity. The host
 * Activity's onRequestPermissionsResult must be forwarded here.
 */
package com.common.route.permission;

import android.app.Activity;

import app.permission.PermissionCheckCallback;
import app.permission.PermissionRequestCallback;

/**
 * 运行时权限请求提供者
 */
public interface PermissionRequestProvider {
    void requestPermission(PermissionRequestCallback callback);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void checkRequestPermission(Activity activity, PermissionCheckCallback checker);
}
