/*
 * Thin pass-through to the registered AppsFlyerProvider for attribution events. Every method looks
 * the provider up again and returns silently when none is found.
 */
package torrotra;

import app.diagnostics.Logger2;
import app.helper.UserAppHelper;

import android.app.Application;
import android.content.Context;

import com.common.route.statistic.af.AppsFlyerProvider;

import locator.ServiceLocator;

import java.util.HashMap;

/**
 * 归因（点击）统计平台的门面，统计平台 3：转给登记的 AppsFlyerProvider；未登记时不做任何事
 */
public class ClickLevelReporter {

    private static AppsFlyerProvider getProvider() {
        // getService uses the locator's full fallback chain, so a default or the first adapter is
        // used when no provider is set.
        return ServiceLocator.getInstance().getService(AppsFlyerProvider.class);
    }

    public static void init(Application application, boolean delay) {
        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            Logger2.log("COM-ClickLevelReporter", "初始化归因SDK, delay:" + delay);
            // delay is passed through unchanged; what it means is up to the provider.
            provider.initSDK(application, delay);
        }
    }

    public static void reportClickEvent(String event, HashMap<String, Object> params) {
        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            // Uses the application context rather than a context supplied by the caller.
            provider.onEvent(UserAppHelper.getApplication(), event, params);
        }
    }

    /**
     * 上报在线时长等级
     */
    public static void reportLevel(int level) {
        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            provider.onEventOnLineTimeNum(level);
        }
    }

    /**
     * 上报广告展示/点击/完播次数到达的等级
     */
    public static void reportLevel(Context context, String event, int level) {
        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            // Builds a one-entry map; for example, level 5 sends {level=5} under the given event
            // name.
            HashMap<String, Object> params = new HashMap<>();
            params.put("level", level);
            provider.onEvent(context, event, params);
        }
    }

    /**
     * 上报次日留存
     */
    public static void reportRetention(Context context) {
        AppsFlyerProvider provider = getProvider();
        if (provider != null) {
            // Forwards the caller's context as given.
            provider.onEventNextDayStart(context);
        }
    }
}
