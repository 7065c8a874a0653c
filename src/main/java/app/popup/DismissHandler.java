/*
 * Dismiss listener for the force-upgrade dialog: every dismissal reports the skip event and then
 * opens a store page. It opens the UpgradeAppID page when the provider holds a non-empty id, and
 * otherwise the app's own store page. The provider and activity come from the ForceUpdateRunnable
 * that showed the dialog.
 */
package app.popup;

import app.diagnostics.DisplayUtils;
import app.diagnostics.Logger2;
import app.diagnostics.StoreNavigator;

import android.content.DialogInterface;
import android.text.TextUtils;

public class DismissHandler implements DialogInterface.OnDismissListener {
    public final ForceUpdateRunnable runnable;

    public DismissHandler(ForceUpdateRunnable childClass) {
        runnable = childClass;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reported before navigating, so the event is sent even if opening the store throws.
        ForceUpdateDialogProvider.reportSkipEvent(runnable.dialogProvider);
        if (!TextUtils.isEmpty(ForceUpdateDialogProvider.getUpgradeAppId(runnable.dialogProvider))) {
            //跳转到指定商店
            Logger2.log(ForceUpdateDialogProvider.getTag(), "onDismiss: 跳转指定的页面 " + ForceUpdateDialogProvider.getUpgradeAppId(runnable.dialogProvider));
            StoreNavigator.openAppPage(
                    runnable.activity,
                    ForceUpdateDialogProvider.getUpgradeAppId(runnable.dialogProvider),
                    DisplayUtils.getStoreOption(),
                    false
            );
        } else {
            Logger2.log(ForceUpdateDialogProvider.getTag(), "onDismiss:  跳转自己的商店页面 ");
            StoreNavigator.openOwnStorePage(runnable.activity);
        }
    }
}
