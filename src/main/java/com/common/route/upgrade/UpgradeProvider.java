/*
 * Loads configuration on the welcome page and shows the upgrade dialog, reporting through
 * IUpgradeCallBack.
 */
package com.common.route.upgrade;

/**
 * 升级服务（欢迎页配置、升级弹窗），UpgradeHelper 通过 ServiceLocator 获取
 */
public interface UpgradeProvider {

    void onWelcomeLoadConfig();

    void showUpgradeDialog(IUpgradeCallBack callBack);
}
