package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * AppsFlyer 归因统计的提供者接口，由 ServiceLocator 登记，ClickLevelReporter 调用
 */
public interface AppsFlyerProvider {

    void initSDK(Application application, boolean delay);

    void onEventNextDayStart(Context context);

    void onEvent(Context context, String event, Map<String, Object> params);

    void onEventOnLineTimeNum(int level);
}
