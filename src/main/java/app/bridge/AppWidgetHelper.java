/*
 * Checks whether a widget should show, sets its info, asks it to update and tests quick-add
 * support through an AppWidgetProvider. Every public method goes through getProvider, which keeps
 * the located provider in a static field. While no provider is found, the two queries return false
 * and the two commands are skipped.
 */
package app.bridge;

import android.content.Context;

import com.common.route.appwidget.AppWidgetProvider;

import locator.ServiceLocator;

public class AppWidgetHelper {

    /**
     * Filled by getProvider; it stays null, and the lookup repeats on each call, until
     * ServiceLocator returns a provider.
     */
    private static AppWidgetProvider appWidgetProvider;

    private static AppWidgetProvider getProvider(){
        if(appWidgetProvider == null){
            appWidgetProvider = ServiceLocator.getInstance().getProvider(AppWidgetProvider.class);
        }
        return appWidgetProvider;
    }

    /**
     * 判断是否展示Widget
     */
    public static boolean isShowExternWidget(Context activity){
        // false is the answer when no provider exists, so no widget is reported as shown.
        boolean isChecked = false;
        AppWidgetProvider appWidgetProvider = getProvider();
        if(appWidgetProvider != null){
            isChecked = appWidgetProvider.isShowExternWidget(activity);
        }
        return isChecked;
    }

    /**
     * 设置Widget信息
     */
    public static void setExternWidgetInfo(Context activity, String externWidgetInfo){
        AppWidgetProvider appWidgetProvider = getProvider();
        if(appWidgetProvider != null){
            appWidgetProvider.setExternWidgetInfoStatic(activity, externWidgetInfo);
        }
    }

    /**
     * 通知更新Widget
     */
    public static void notifyWidget(Context activity){
        AppWidgetProvider appWidgetProvider = getProvider();
        if(appWidgetProvider != null){
            appWidgetProvider.notifyWidget(activity);
        }
    }

    /**
     * 是否支持一键添加
     */
    public static boolean isSupportQuickAdd(Context activity){
        // false is also the fallback here, so quick add counts as unsupported without a provider.
        boolean isSupport = false;
        AppWidgetProvider appWidgetProvider = getProvider();
        if(appWidgetProvider != null){
            isSupport = appWidgetProvider.isSupportQuickAdd(activity);
        }
        return isSupport;
    }
}
