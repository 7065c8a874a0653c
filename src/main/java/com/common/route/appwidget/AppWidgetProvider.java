/*
 * Declares desktop widget calls, each taking a Context: whether to show the external widget, store
 * its info string, refresh it, and whether quick add is supported.
 */
package com.common.route.appwidget;

import android.content.Context;

/**
 * 桌面小组件服务，AppWidgetHelper 通过 ServiceLocator 获取
 */
public interface AppWidgetProvider {

    boolean isShowExternWidget(Context context);

    void setExternWidgetInfoStatic(Context context, String externWidgetInfo);

    void notifyWidget(Context context);

    boolean isSupportQuickAdd(Context context);
}
