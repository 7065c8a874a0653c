package app.bridge;

import android.app.Activity;

import com.common.route.upgrade.ForceUpdateProvider;
import com.common.route.upgrade.IUpgradeCallBack;

import locator.ServiceLocator;

public class ForceUpdateHelper {



    /**
     * 启动强制更新检查
     * @param activity 当前Activity
     * @param iUpgradeCallBack 回调接口
     */
    public static void startForceUpdateCheck (Activity activity, IUpgradeCallBack iUpgradeCallBack) {
        ForceUpdateProvider provider = ServiceLocator.getInstance().getProvider(ForceUpdateProvider.class);
        // If there is no provider, or a dialog is already showing, the callback gets 0 and no new
        // check starts.
        if (provider == null || provider.isShowing()) {
            iUpgradeCallBack.showDialogCallback(0);
            return;
        }
        // From here the provider handles the outcome; it answers 0 when no forced upgrade shows.
        provider.startCheck(activity, iUpgradeCallBack);
    }


}
