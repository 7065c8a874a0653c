package app.bridge2;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.common.route.notification.NotificationProvider;

import app.diagnostics.Logger2;
import app.helper.UserAppHelper;

/**
 * 本地通知服务：查询通知开关、取消本应用已显示的通知。
 * 延迟通知的排期由本地推送部分（elvalin/ElvaLinHelper.showDelayedPush）负责，该部分未进构建前只记录日志。
 */
public class NotificationProviderImpl implements NotificationProvider {

    private static final String TAG = "COM-NotificationProvider";

    @Override
    public void cancelCurNotify(String packageName) {
        Logger2.log(TAG, "cancelCurNotify:" + packageName);
        NotificationManager manager = (NotificationManager) UserAppHelper.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    @Override
    public boolean getNotifyOpenState() {
        return NotificationManagerCompat.from(UserAppHelper.getApplication()).areNotificationsEnabled();
    }

    @Override
    public void showDelayNotify(String json) {
        Logger2.log(TAG, "showDelayNotify（本地推送部分未接入）:" + json);
    }
}
