/*
 * Declares SDK init from the Application with a delay flag and a manual session start. It also
 * covers named events with or without a parameter map, online-time and level events, revenue with
 * content type, ID and currency, and uninstall token updates.
 */
package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * AppsFlyer 归因统计的提供者接口，由 ServiceLocator 登记，ClickLevelReporter 调用
 */
public interface AppsFlyerProvider {

    void initSDK(Application application, boolean delay);

    void manualStartLogSession();

    void onEventNextDayStart(Context context);

    void onEvent(Context context, String event);

    void onEvent(Context context, String event, Map<String, Object> params);

    /**
     * duration is a boxed Long, so a null value reaches the implementation unchanged.
     */
    void onEventOnLineTime(Long duration, int type);

    void onEventOnLineTimeNum(int level);

    void onEventRevenue(Context context, Float revenue, String contentType, String contentId, String currency);

    void updateServerUninstallToken(String token);
}
