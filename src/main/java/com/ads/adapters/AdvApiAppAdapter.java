/*
 * Runs the inherited app-level ad setup first, then initializes the ApiAppSdkManager platform SDK
 * with the application.
 */
package com.ads.adapters;

import android.app.Application;

public class AdvApiAppAdapter extends DAUAdsApp {
    private static String TAG = "AdvApiApp";

    @Override
    public void initAdsSdk(Application application, String appId) {
        super.initAdsSdk(application, appId);
        ApiAppSdkManager.getInstance().initPlatforSDK(application);
    }
}
