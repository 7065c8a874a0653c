/*
 * Reports whether to show the entrance, and opens the config dialog with a Context or the click
 * dialog without one.
 */
package com.common.route.upgrade;

import android.content.Context;

/**
 * 海外升级服务（入口、配置弹窗、点击弹窗），UpgradeHelper 通过 ServiceLocator 获取
 */
public interface ForeignUpgradeProvider {

    boolean checkShowUpdateEntrance();

    void showConfigDialog(Context context);

    void showClickDialog();
}
