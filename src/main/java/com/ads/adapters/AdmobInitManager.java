/*
 * Lazily created singleton that plugs Google Mobile Ads into the AppBaseInitManager flow. The base
 * class calls initPlatforSDK, and the status object from MobileAds is handed to OnInitSuccess
 * unchanged.
 */
package com.ads.adapters;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Google Mobile Ads (AdMob) SDK 初始化：MobileAds.initialize 完成后通知等待的适配器
 */
public class AdmobInitManager extends AppBaseInitManager {

    private static AdmobInitManager instance;

    public static AdmobInitManager getInstance() {
        if (instance == null) {
            synchronized (AdmobInitManager.class) {
                if (instance == null) {
                    instance = new AdmobInitManager();
                }
            }
        }
        return instance;
    }

    private AdmobInitManager() {
        TAG = "AdmobInitManager ";
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // Success is reported whatever the per-adapter states inside status say, so there is no
        // failure path here.
        MobileAds.initialize(ctx, status -> OnInitSuccess(status));
    }
}
