/*
 * Handles notification queries and actions for the game, each using the application object held by
 * UserAppHelper.
 */
package app.bridge2;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.common.route.notification.NotificationProvider;

import app.diagnostics.Logger2;
import app.helper.UserAppHelper;
import elvalin.ElvaLinHelper;

/**
 * 本地通知服务：查询通知开关、取消本应用已显示的通知；延迟通知交给本地推送（elvalin/ElvaLinHelper.showDelayedPush）用 WorkManager 排期。
 */
public class NotificationProviderImpl implements NotificationProvider {

    private static final String TAG = "COM-NotificationProvider";

    @Override
    public void cancelCurNotify(String packageName) {
        // The package name is only logged. cancelAll removes every notification this app has
        // posted, whatever value is passed.
        Logger2.log(TAG, "cancelCurNotify:" + packageName);
        NotificationManager manager = (NotificationManager) UserAppHelper.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    @Override
    public boolean getNotifyOpenState() {
        // NotificationManagerCompat also answers on older API levels and reflects the user's
        // app-level notification switch.
        return NotificationManagerCompat.from(UserAppHelper.getApplication()).areNotificationsEnabled();
    }

    @Override
    public void showDelayNotify(String json) {
        Logger2.log(TAG, "showDelayNotify:" + json);
        // The JSON is passed on unchanged, and ElvaLinHelper interprets its format.
        ElvaLinHelper.getInstance().showDelayedPush(UserAppHelper.getApplication(), json);
    }
}
