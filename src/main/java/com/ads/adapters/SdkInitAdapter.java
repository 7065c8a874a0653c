/*
 * Starts the ad SDK through UnityInitManager with the application and activity name for the listed
 * platform ids, and passes privacy updates on only after init has finished.
 */
package com.ads.adapters;

import android.app.Application;

public class SdkInitAdapter extends DAUAdsApp {

    public final static int[] PLAT_IDS = new int[]{
            642, 244
    };

    @Override
    public void initAdsSdk(Application application, String activityName) {
        UnityInitManager.getInstance().initSDK(application,activityName,null);
    }

    @Override
    public int[] getPLAT_IDS() {
       return PLAT_IDS;
    }

    @Override
    public void updatePrivacyStates() {
        if(UnityInitManager.getInstance().isInit()){
            UnityInitManager.getInstance().updatePrivacyStates();
        }
    }
}
