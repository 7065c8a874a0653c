/*
 * Lazily creates one FyberInitManager and initializes the Fyber marketplace SDK with FIRSTID from
 * the base init manager. When the SDK reports that it is initialized, GDPR consent is set for EEA
 * users only, and then the base success handling runs with the status. Privacy updates mark the
 * audience as COPPA-covered when the user is age restricted.
 */
package com.ads.adapters;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

import ads.revenue.AdTaskRunner;
import ads.revenue.AgeRestrictionChecker;

public class FyberInitManager extends AppBaseInitManager {
    public static FyberInitManager instance;

    public static FyberInitManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock keeps two threads from each creating an
            // instance.
            synchronized (FyberInitManager.class) {
                if (instance == null) {
                    instance = new FyberInitManager();
                }
            }
        }
        return instance;
    }

    private FyberInitManager() {
        TAG = "FyberInitManager ";
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        InneractiveAdManager.initialize(ctx, FIRSTID, (OnFyberMarketplaceInitializedListener) status -> {
            boolean locationEea = AdTaskRunner.getInstance().isLocationEea(ctx);
            boolean gdprConsent = AdTaskRunner.getInstance().isAllowPersonalAds(ctx);
            // Outside the EEA, consent is left untouched. Inside it, the consent flag follows
            // isAllowPersonalAds.
            if(locationEea){
                if (gdprConsent) {
                    InneractiveAdManager.setGdprConsent(true);
                } else {
                    InneractiveAdManager.setGdprConsent(false);
                }
            }
            OnInitSuccess(status);
        });
    }

    public void setChildDirected(boolean childDirected) {
        if (childDirected) {
           InneractiveAdManager.currentAudienceAppliesToCoppa();
        }
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(AgeRestrictionChecker.isAgeRestrictedUser());
    }
}
