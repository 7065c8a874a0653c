/*
 * Bridges ApiAdsManager's offline initialization into AppBaseInitManager's success and failure
 * callbacks, with an empty payload on both paths. The singleton is created lazily on the first
 * getInstance call.
 */
package com.ads.adapters;

import android.content.Context;

import app.ads.api.ApiAdsManager;

/**
 * 自有 API 广告的 SDK 初始化：读本地 API 广告配置（ApiAdsManager）
 */
public class ApiAppSdkManager extends AppBaseInitManager {

    private static ApiAppSdkManager instance;

    public static ApiAppSdkManager getInstance() {
        if (instance == null) {
            synchronized (ApiAppSdkManager.class) {
                if (instance == null) {
                    instance = new ApiAppSdkManager();
                }
            }
        }
        return instance;
    }

    private ApiAppSdkManager() {
        TAG = "ApiAppSdkManager ";
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // The outcome arrives only through this listener, so OnInitSuccess or OnInitFaile runs
        // whenever ApiAdsManager calls back, which may be after initPlatforSDK has returned.
        ApiAdsManager.getInstance().initSDK(ctx, new ApiAdsManager.OfflineInitListener() {
            @Override
            public void onOfflineInitSucceed() {
                OnInitSuccess("");
            }

            @Override
            public void onOfflineInitFailed() {
                OnInitFaile("");
            }
        });
    }
}
