/*
 * Creates one shared manager on first use and uses it to start the BidMachine SDK. Before startup
 * it sets the GDPR flags from the app's EEA-location and personalized-ads consent checks. It then
 * initializes with FIRSTID and reports success to the base manager through OnInitSuccess.
 * updatePrivacyStates separately sends the age-restriction result to the SDK as the COPPA flag.
 */
package com.ads.adapters;

import android.content.Context;

import io.bidmachine.BidMachine;
import io.bidmachine.InitializationCallback;

import ads.revenue.AdTaskRunner;
import ads.revenue.AgeRestrictionChecker;

public class BidMachineInitManager extends AppBaseInitManager {

    private static BidMachineInitManager instance = null;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test keeps two threads that both saw null from each building one.
     */
    public static BidMachineInitManager getInstance() {
        if (instance == null) {
            synchronized (BidMachineInitManager.class) {
                if (instance == null) {
                    instance = new BidMachineInitManager();
                }
            }
        }
        return instance;
    }

    private BidMachineInitManager() {
        TAG = "BidmachineInitManager ";
    }




    //初始化 sdk
    @Override
    public void initPlatforSDK(Context applicationContext) {

        boolean isEu  = AdTaskRunner.getInstance().isLocationEea(applicationContext);
        boolean isConsent = AdTaskRunner.getInstance().isAllowPersonalAds(applicationContext);
        // Outside the EEA neither GDPR call is made, so the SDK keeps its own defaults; inside,
        // the two branches differ only in the consent boolean.
        if (isEu){
            if (isConsent){
                BidMachine.setSubjectToGDPR(true);
                BidMachine.setConsentConfig(true,null);
            }else {
                BidMachine.setSubjectToGDPR(true);
                BidMachine.setConsentConfig(false,null);
            }
        }

        // Only the success callback is handled here, and it passes an empty string to
        // OnInitSuccess.
        BidMachine.initialize(applicationContext, FIRSTID, new InitializationCallback() {
            @Override
            public void onInitialized() {
                OnInitSuccess("");
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        BidMachine.setCoppa(AgeRestrictionChecker.isAgeRestrictedUser());
    }



}
