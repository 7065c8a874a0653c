/*
 * Logs each call under TAG, then forwards it to one of two providers fetched from ServiceLocator
 * per call. ForeignUpgradeProvider handles the update entrance, the config dialog and the click
 * dialog. UpgradeProvider handles loading config on the welcome page and the upgrade dialog. A
 * missing provider makes the entrance check false and the dialog calls do nothing, except that
 * showUpgradeDialog still answers its callback.
 */
package app.bridge;

import android.content.Context;

import com.common.route.upgrade.ForeignUpgradeProvider;
import com.common.route.upgrade.IUpgradeCallBack;
import com.common.route.upgrade.UpgradeProvider;

import app.diagnostics.Logger2;
import locator.ServiceLocator;

public class UpgradeHelper {
    private static String TAG = "UpgradeHelper";



    /**
     * 是否显示升级入口
     */
    public static boolean canShowUpdateEntrance() {
        // The logged name is checkShowUpdateEntrance, not this method's name, so search logs for
        // that.
        Logger2.log(TAG, "call checkShowUpdateEntrance method");
        // false keeps the entrance hidden when no foreign upgrade provider is present.
        boolean canShow = false;
        ForeignUpgradeProvider upgradeProvider = ServiceLocator.getInstance().getProvider(ForeignUpgradeProvider.class);
        if (upgradeProvider != null) {

            canShow = upgradeProvider.checkShowUpdateEntrance();
        }
        return canShow;
    }

    /**
     * 欢迎页加载升级配置
     */
    public static void loadUpgradeConfig() {
        // Logged as onWelcomeLoadConfig, the provider method it calls, rather than
        // loadUpgradeConfig.
        Logger2.log(TAG, "call onWelcomeLoadConfig method");
        UpgradeProvider upgradeProvider = ServiceLocator.getInstance().getProvider(UpgradeProvider.class);
        if (upgradeProvider != null) {
            upgradeProvider.onWelcomeLoadConfig();
        }
    }

    public static void showConfigDialog(Context context) {
        Logger2.log(TAG, "call showConfigDialog method");
        ForeignUpgradeProvider upgradeProvider = ServiceLocator.getInstance().getProvider(ForeignUpgradeProvider.class);
        if (upgradeProvider != null) {
            upgradeProvider.showConfigDialog(context);
        }
    }

    /**
     * 点击显示升级弹窗
     */
    public static void showClickDialog() {
        Logger2.log(TAG, "call showClickDialog method");
        ForeignUpgradeProvider upgradeProvider = ServiceLocator.getInstance().getProvider(ForeignUpgradeProvider.class);
        if (upgradeProvider != null) {
            upgradeProvider.showClickDialog();
        }
    }

    public static void showUpgradeDialog(IUpgradeCallBack iUpgradeCallBack) {
        Logger2.log(TAG, "call showUpgradeDialog method");
        UpgradeProvider upgradeProvider = ServiceLocator.getInstance().getProvider(UpgradeProvider.class);
        // Without a provider a non-null callback receives 0 at once, so the caller can continue; a
        // null callback is skipped.
        if (upgradeProvider == null) {
            if (iUpgradeCallBack != null) {
                iUpgradeCallBack.showDialogCallback(0);
            }
            return;
        }
        // The callback may be null here and is passed to the provider unchanged.
        upgradeProvider.showUpgradeDialog(iUpgradeCallBack);
    }
}
