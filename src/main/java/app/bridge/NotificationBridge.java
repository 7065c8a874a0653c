/*
 * Looks up a NotificationProvider on every call to cancel the current notification, read the
 * notification permission switch, or schedule a delayed notification described by a JSON string.
 * Without a provider, calls do nothing and isNotifyEnabled reports false.
 */
package app.bridge;

import androidx.annotation.Nullable;

import com.common.route.notification.NotificationProvider;

import locator.ServiceLocator;

/**
 * 通知模块桥接类
 */
public class NotificationBridge {

    /**
     * 取消当前通知
     */
    public static void cancelNotify(@Nullable String packageName) {
        NotificationProvider provider = ServiceLocator.getInstance()
                .get(NotificationProvider.class);

        if (provider != null) {
            // packageName may be null and is passed on as-is; this bridge does not substitute a
            // default.
            provider.cancelCurNotify(packageName);
        }
    }

    /**
     * 查询通知授权开关状态
     */
    public static boolean isNotifyEnabled() {
        NotificationProvider provider = ServiceLocator.getInstance()
                .get(NotificationProvider.class);

        if (provider != null) {
            return provider.getNotifyOpenState();
        }
        return false;
    }

    /**
     * 展示延迟通知
     */
    public static void showDelayNotify(String json) {
        NotificationProvider provider = ServiceLocator.getInstance()
                .get(NotificationProvider.class);

        if (provider != null) {
            provider.showDelayNotify(json);
        }
    }
}
