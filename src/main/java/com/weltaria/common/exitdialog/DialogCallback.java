/*
 * Two hooks, called separately as the exit dialog starts and as it stops.
 */
package com.weltaria.common.exitdialog;

/**
 * 退出弹窗显示与关闭的回调
 */
public interface DialogCallback {
    void onDialogStart();

    void onDialogStop();
}
