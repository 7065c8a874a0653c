package com.common.common.permission;

import android.app.Activity;

import com.common.route.permission.PermissionRequestProvider;

import app.lifecycle.PageRouter;
import app.permission.CommonPermissionHelper;
import app.permission.PermissionCheckCallback;
import app.permission.PermissionRequestCallback;
import app.permission.PermissionsFetcher;

/**
 * 运行时权限请求：在当前界面用 CommonPermissionHelper 逐个申请，结果由 Activity 的
 * onRequestPermissionsResult 经 PermissionRequestDispatcher 转回正在进行的申请
 */
public class PermissionRequestProviderImp implements PermissionRequestProvider {

    private CommonPermissionHelper helper;

    @Override
    public void requestPermission(PermissionRequestCallback callback) {
        start(PageRouter.getInstance().getActivity(), callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CommonPermissionHelper current = helper;
        if (current != null && current.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            helper = null;
        }
    }

    /**
     * 申请应用声明的全部权限，结束后通知检测完毕
     */
    @Override
    public void checkRequestPermission(Activity activity, final PermissionCheckCallback checker) {
        start(activity, new PermissionRequestCallback() {
            @Override
            public String[] getRequestCode() {
                return new String[0];
            }

            @Override
            public String[] getRequiredPermissions() {
                return PermissionsFetcher.fetchPermissions();
            }

            @Override
            public void onPermissionsFinished(String[] deniedPermissions) {
                if (checker != null) {
                    checker.onChecked();
                }
            }
        });
    }

    private void start(Activity activity, PermissionRequestCallback callback) {
        helper = new CommonPermissionHelper(activity, callback);
        helper.startRequest();
    }
}
