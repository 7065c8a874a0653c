/*
 * Lazily created singleton that starts InMobi with FIRSTID as the account id and a consent JSON
 * object built from the user's region. EEA users get their personalization choice plus a
 * gdpr-applies value of "1", and everyone else gets only "0". The init callback reports success or
 * failure to the base class, and updatePrivacyStates sets the age-restriction flag on its own.
 */
package com.ads.adapters;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

import org.json.JSONObject;

import ads.revenue.AdTaskRunner;
import ads.revenue.AgeRestrictionChecker;

/**
 * InMobi SDK 初始化（账号 id 为 adIdVals 第一段）；EEA 用户带上 GDPR 同意情况
 */
public class InMobiSdkManager extends AppBaseInitManager {

    private static InMobiSdkManager instance;

    public static InMobiSdkManager getInstance() {
        if (instance == null) {
            synchronized (InMobiSdkManager.class) {
                // Checked again under the lock so that concurrent first calls create only one
                // instance.
                if (instance == null) {
                    instance = new InMobiSdkManager();
                }
            }
        }
        return instance;
    }

    private InMobiSdkManager() {
        TAG = "InMobiSdkManager ";
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // If filling this object throws, the error is logged and init still runs with whatever
        // keys were put in before the failure.
        JSONObject consent = new JSONObject();
        try {
            if (AdTaskRunner.getInstance().isLocationEea(ctx)) {
                consent.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, AdTaskRunner.getInstance().isAllowPersonalAds(ctx));
                consent.put(InMobiSdk.IM_GDPR_CONSENT_GDPR_APPLIES, "1");
            } else {
                consent.put(InMobiSdk.IM_GDPR_CONSENT_GDPR_APPLIES, "0");
            }
        } catch (Exception e) {
            log("consent " + e.getMessage());
        }
        InMobiSdk.init(ctx, FIRSTID, consent, error -> {
            // A null error means success; any other error is logged and its message is passed to
            // OnInitFaile.
            if (error == null) {
                OnInitSuccess("");
            } else {
                log("init fail " + error.getMessage());
                OnInitFaile(error.getMessage());
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        InMobiSdk.setIsAgeRestricted(AgeRestrictionChecker.isAgeRestrictedUser());
    }
}
