/*
 * Wraps AppLovinSdk in the AppBaseInitManager flow: initPlatforSDK starts the SDK and passes its
 * configuration to OnInitSuccess. initAtStart and InitAtRequest both always return true.
 * getShowType classifies a shown ad for revenue reports from the request rule, the reload wait and
 * the timeout flag.
 */
package com.ads.adapters;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

/**
 * AppLovin MAX SDK 的一次性初始化（MaxAdsManager 与各 Max 适配器共用），以及收益上报的展示类型。
 */
public class ApplovinSdkManager extends AppBaseInitManager {

    /** 展示类型：首次请求的广告、重新请求得到的广告、超时后才回来并被缓存复用的广告 */
    public static final int SHOW_TYPE_FIRST = 0;
    public static final int SHOW_TYPE_RELOAD = 1;
    public static final int SHOW_TYPE_TIMEOUT_CACHE = 2;

    private static volatile ApplovinSdkManager instance;

    private ApplovinSdkManager() {
        TAG = "ApplovinSdkManager ";
    }

    public static ApplovinSdkManager getInstance() {
        if (instance == null) {
            synchronized (ApplovinSdkManager.class) {
                if (instance == null) {
                    instance = new ApplovinSdkManager();
                }
            }
        }
        return instance;
    }

    public AppLovinSdk getApplovinSdk(Context ctx) {
        // AppLovinSdk.getInstance returns the SDK's per-process instance, so repeated calls reach
        // the same SDK.
        return AppLovinSdk.getInstance(ctx);
    }

    /** MAX 可在应用启动时初始化（是否推迟由 max_initsdk_delay 决定，见 MaxAdsManager） */
    public boolean initAtStart() {
        return true;
    }

    /** 请求广告时可初始化 MAX */
    public boolean InitAtRequest() {
        return true;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        log("initPlatforSDK");
        getApplovinSdk(ctx).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                // The configuration object becomes the base class's success payload.
                OnInitSuccess(configuration);
            }
        });
    }

    /**
     * 收益上报的 show_type：聚合请求（168、666、777）才有重新请求和超时缓存，其它规则都记为首次。
     */
    public int getShowType(int reqOpzRule, int reLoadTime, boolean isTimeOutSuccess) {
        // Worked example: rule 666 with reLoadTime 3000 and no timeout gives 1. Rule 666 after a
        // timeout gives 2 whatever reLoadTime is. Rule 100 gives 0 even after a timeout.
        if (reqOpzRule != 168 && reqOpzRule != 666 && reqOpzRule != 777) {
            return SHOW_TYPE_FIRST;
        }
        // The timeout-cache result is checked before the reload result, so an ad that came back
        // late after a reload counts as 2, not 1.
        if (isTimeOutSuccess) {
            return SHOW_TYPE_TIMEOUT_CACHE;
        }
        return reLoadTime > 0 ? SHOW_TYPE_RELOAD : SHOW_TYPE_FIRST;
    }
}
