/*
 * Adapter that reports platform id 647 and forwards SDK initialization and privacy-state updates
 * to the AdsSdkManager singleton.
 */
package com.ads.adapters;

import android.app.Application;

public class AdsSdkProxyAdapter extends DAUAdsApp {

    public AdsSdkProxyAdapter() {
    }

    public static final int[] PLAT_IDS = new int[]{
            647,
    };

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application applicationContext, String userId) {
        AdsSdkManager.getInstance().initSDK(applicationContext, userId, null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy states are pushed only after the SDK is initialized; before that the call does
        // nothing.
        if (AdsSdkManager.getInstance().isInit()) {
            AdsSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
