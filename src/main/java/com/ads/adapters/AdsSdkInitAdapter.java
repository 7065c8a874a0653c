/*
 * Supplies the app-level ad hooks: the four platform ids it covers, Vungle SDK start-up with the
 * app key and no listener, a privacy refresh only once Vungle reports init, and early init at
 * splash.
 */
package com.ads.adapters;

import android.app.Application;

public class AdsSdkInitAdapter extends DAUAdsApp {

    final public static int[] PLAT_IDS = new int[]{111, 790, 195, 196};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application app, String appKey) {
        VungleInitManager.getInstance().initSDK(app, appKey, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (VungleInitManager.getInstance().isInit()) {
            VungleInitManager.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public boolean splashInitAdvance() {
        return true;
    }
}
