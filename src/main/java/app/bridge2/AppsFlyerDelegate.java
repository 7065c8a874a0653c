/*
 * Lets the route layer reach AppsFlyer tracking through the AppsFlyerProvider interface, with the
 * AppsFlyerTracker singleton as its only backend.
 */
package app.bridge2;

import android.app.Application;
import android.content.Context;

import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.Map;

/**
 * Adapter from the AppsFlyerProvider route interface to the AppsFlyerTracker singleton; every
 * method forwards unchanged, so behaviour lives entirely in AppsFlyerTracker.
 */
public class AppsFlyerDelegate implements AppsFlyerProvider {
    @Override
    public void initSDK(Application application, boolean z) {
        AppsFlyerTracker.getInstance().init(application, z);
    }

    @Override
    public void manualStartLogSession() {
        // Starting the log session by hand maps to the tracker's delayed-init trigger.
        AppsFlyerTracker.getInstance().triggerDelayedInit();
    }

    @Override
    public void onEventNextDayStart(Context context) {
        AppsFlyerTracker.getInstance().onEventNextDayStart(context);
    }

    @Override
    public void onEvent(Context context, String str) {
        // The one-argument form goes to trackUpEvent, while the map form below goes to trackEvent;
        // these are separate tracker calls.
        AppsFlyerTracker.getInstance().trackUpEvent(context, str);
    }

    @Override
    public void onEvent(Context context, String str, Map<String, Object> map) {
        AppsFlyerTracker.getInstance().trackEvent(context, str, map);
    }

    @Override
    public void onEventOnLineTime(Long l, int i) {
        AppsFlyerTracker.getInstance().onUserDuration(l, i);
    }

    @Override
    public void onEventOnLineTimeNum(int i) {
        AppsFlyerTracker.getInstance().onEventTimeStaticByAppsflyer(i);
    }

    @Override
    public void onEventRevenue(Context context, Float f, String str, String str2, String str3) {
        AppsFlyerTracker.getInstance().trackRevenue(context, f, str, str2, str3);
    }

    @Override
    public void updateServerUninstallToken(String str) {
        AppsFlyerTracker.getInstance().updateServerUninstallToken(str);
    }
}
