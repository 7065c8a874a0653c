/*
 * Receives the dialog outcome as a single int state.
 */
package com.common.route.upgrade;

/**
 * 升级弹窗结果回调
 */
public interface IUpgradeCallBack {
    void showDialogCallback(int state);
}
