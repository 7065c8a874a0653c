/*
 * Registers one platform id and sends app-level setup and privacy updates to the
 * BidMachineInitManager singleton, marking itself as a fast app.
 */
package com.ads.adapters;

import android.app.Application;

public class FastAppAdapter extends DAUAdsApp {
    public final static int[] PLAT_IDS = {870};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        BidMachineInitManager.getInstance().initSDK(application,appId,null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy states are pushed only after BidMachine has finished initializing.
        if(BidMachineInitManager.getInstance().isInit()){
            BidMachineInitManager.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public boolean isFastApp() {
        return true;
    }
}
