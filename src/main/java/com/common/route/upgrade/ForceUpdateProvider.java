/*
 * Contract for a force-update check: start it with a callback, or ask whether it is showing.
 */
package com.common.route.upgrade;

import android.app.Activity;

/**
 * 强制更新提供者
 */
public interface ForceUpdateProvider {
    boolean isShowing();

    void startCheck(Activity activity, IUpgradeCallBack iUpgradeCallBack);
}
