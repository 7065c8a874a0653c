package com.ads.adapters;

import android.app.Application;

/**
 * Registers the plat ids this app handles and starts the SDK through DravivanInitManager.
 */
public class AdsPlatformAdapter extends DAUAdsApp {

    public static final int[] PLAT_IDS = new int[]{
            256, 257,
            258, 259
    };

    /**
     * Index positions within a config string: app key at 0, placement id at 1, two fields in all.
     */
    public static final int CONFIG_APP_KEY = 0;public static final int CONFIG_PLACEMENT_ID = 1;public static final int CONFIG_LENGTH = 2;

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String string) {
        DravivanInitManager.getInstance().initSDK(application, string, null);
    }
}
