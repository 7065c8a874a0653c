/*
 * Lazily created singleton that starts the Bigo SDK with FIRSTID as the app id and reports success
 * to the base class from the SDK's init callback. For EEA users the GDPR consent is set first, and
 * updatePrivacyStates pushes the COPPA flag on its own.
 */
package com.ads.adapters;

import android.content.Context;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;
import sg.bigo.ads.api.AdConfig;

import ads.revenue.AdTaskRunner;
import ads.revenue.AgeRestrictionChecker;
import app.helper.UserAppHelper;

/**
 * Bigo Ads SDK 初始化（app id 为 adIdVals 第一段）；EEA 用户带上 GDPR 同意情况
 */
public class BigoInitManager extends AppBaseInitManager {

    private static BigoInitManager instance;

    public static BigoInitManager getInstance() {
        if (instance == null) {
            synchronized (BigoInitManager.class) {
                // Checked again inside the lock so that two threads making the first call at the
                // same time create only one instance.
                if (instance == null) {
                    instance = new BigoInitManager();
                }
            }
        }
        return instance;
    }

    private BigoInitManager() {
        TAG = "BigoInitManager ";
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        if (AdTaskRunner.getInstance().isLocationEea(ctx)) {
            // Set before initialize; outside the EEA no GDPR value is passed at all.
            BigoAdSdk.setUserConsent(ctx, ConsentOptions.GDPR, AdTaskRunner.getInstance().isAllowPersonalAds(ctx));
        }
        // The callback always reports success with an empty message; this method has no failure
        // path.
        BigoAdSdk.initialize(ctx, new AdConfig.Builder().setAppId(FIRSTID).build(), () -> OnInitSuccess(""));
    }

    @Override
    public void updatePrivacyStates() {
        // Bigo 的 COPPA 同意为 true 表示不是儿童用户
        BigoAdSdk.setUserConsent(UserAppHelper.getApplication(), ConsentOptions.COPPA, !AgeRestrictionChecker.isAgeRestrictedUser());
    }
}
