/*
 * Cancels the current notification for a package and reports whether notifications are on. It also
 * schedules a delayed one described by JSON.
 */
package com.common.route.notification;

/**
 * 本地通知服务，NotificationBridge 通过 ServiceLocator 获取
 */
public interface NotificationProvider {

    void cancelCurNotify(String packageName);

    boolean getNotifyOpenState();

    void showDelayNotify(String json);
}
