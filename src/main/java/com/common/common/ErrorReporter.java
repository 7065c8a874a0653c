package com.common.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

import java.util.HashMap;

import com.common.common.utils.SharedPreferencesUtil;

import ad.config.AdConfigManager;
import app.diagnostics.DayCounter;
import app.helper.UserAppHelper;
import app.onlineconfig.OnlineConfigManager;
import diagnostics.VersionHelper;
import torrotra.StatisticsHelper;

/**
 * 宿主通用帮助：在线参数、事件上报、错误收集及安装信息
 */
public class ErrorReporter {

    private static final String INSTALL_VERSION_KEY = "DBT_INSTALL_VERSION";
    private static final String LAUNCHER_COUNT_KEY = "DBT_LAUNCHER_COUNT";
    private static int launcherCount = -1;

    /**
     * 获取在线参数
     */
    public static String getOnlineConfigParams(String key) {
        return OnlineConfigManager.getParam(key);
    }

    public static String getOnlineConfigParams(Context context, String key) {
        return getOnlineConfigParams(key);
    }

    /**
     * 上报带标签的事件
     */
    public static void onEvent(String event, String label) {
        StatisticsHelper.logEventWithLabel(UserAppHelper.getApplication(), event, label);
    }

    /**
     * 上报无参数的新统计事件
     */
    public static void onNewEvent(String event) {
        StatisticsHelper.logEventNoParams(event);
    }

    /**
     * 上报带参数的新统计事件到指定平台
     */
    public static void onNewEvent(String event, HashMap<String, Object> params, int... platformIds) {
        StatisticsHelper.logWithAttribute(event, params, platformIds);
    }

    /**
     * 异常收集
     */
    public static void reportError(Context context, String message) {
        StatisticsHelper.logError(message);
    }

    /**
     * 首次安装时的应用版本，首次调用时记录当前版本
     */
    public static String getInstallVersion(Context context) {
        String version = SharedPreferencesUtil.getInstance().getString(context, INSTALL_VERSION_KEY, "");
        if (version.isEmpty()) {
            version = VersionHelper.getInstance().getVersion(context);
            SharedPreferencesUtil.getInstance().setString(context, INSTALL_VERSION_KEY, version);
        }
        return version;
    }

    /**
     * 游戏调试状态，非 0 为测试模式
     */
    public static int getAppDebugStatic() {
        return UserAppHelper.getDebugLevel(1);
    }

    /**
     * 用户启动天数
     */
    public static int getLauncherDays(Context context) {
        return DayCounter.getInstance().getLaunchDays(context);
    }

    /**
     * 广告配置中的 appId
     */
    public static String getAdzConfigAppId() {
        return AdConfigManager.getAdzConfigAppId(UserAppHelper.getApplication());
    }

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 本次启动之前启动过的次数（首次启动为 0），每个进程只计一次
     */
    public static synchronized int getUserLauncherCount() {
        if (launcherCount < 0) {
            launcherCount = SharedPreferencesUtil.getInstance().getInt(LAUNCHER_COUNT_KEY, 0);
            SharedPreferencesUtil.getInstance().setInt(LAUNCHER_COUNT_KEY, launcherCount + 1);
        }
        return launcherCount;
    }

    /**
     * 收起该 View 所在窗口的软键盘
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 当前是否竖屏
     */
    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
