/*
 * Initialises the Dravivan ads SDK through a lazily created singleton built on AppBaseInitManager.
 * Callers may store extra local parameters with setLocalParam before initPlatforSDK runs.
 * initPlatforSDK builds the init configuration with the base class's FIRSTID as app key, resolves
 * an Activity, applies GDPR consent for EEA users and reports success or failure through
 * OnInitSuccess or OnInitFaile.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.dravivan.sdk.InitConfiguration;
import com.dravivan.sdk.ad.nativead.NativeAdOptions;
import com.dravivan.sdk.core.InitCallback;
import com.dravivan.sdk.core.DravivanAds;

import app.helper.UserAppHelper;
import ads.revenue.AdTaskRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * description ：Dravivan 的初始化
 */
public class DravivanInitManager extends AppBaseInitManager {

    private DravivanInitManager() {
        TAG = "ZDravivanInitManager ";
    }

    private static DravivanInitManager instance;

    /**
     * Double-checked locking: the second check inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static DravivanInitManager getInstance() {
        if (instance == null) {
            synchronized (DravivanInitManager.class) {
                if (instance == null) {
                    instance = new DravivanInitManager();
                }
            }
        }
        return instance;
    }

    private Map<String, Object> localParams;

    public void setLocalParam(Map<String, Object> localParams) {
        this.localParams = localParams;
    }

    /**
     * Builds a new list on each call with the title, call-to-action and description elements.
     */
    public List<NativeAdOptions.AdElement> getElementList() {
        List<NativeAdOptions.AdElement> adElementList = new ArrayList<>();
        adElementList.add(NativeAdOptions.AdElement.TITLE);
        adElementList.add(NativeAdOptions.AdElement.CALL_TO_ACTION);
        adElementList.add(NativeAdOptions.AdElement.DESCRIBE);
        return adElementList;
    }

    @Override
    public void initPlatforSDK(Context ctx) {

        InitConfiguration.Builder builder = new InitConfiguration.Builder()
                .appKey(FIRSTID)
                .logEnable(false);

        // Parameters must be set before this point; ones set later do not reach the SDK
        // configuration.
        if (localParams != null) {
            builder.localExtra(localParams);
        }

        InitConfiguration config = builder.build();

        Activity activity = null;
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
        } else {
            // Without an Activity context, the app context from UserAppHelper is cast to Activity
            // instead.
            activity = (Activity) UserAppHelper.getInstance().getAppContext();
        }

        // Without a live Activity the SDK is not initialised, and the failure is reported with an
        // empty message.
        if (activity == null || activity.isFinishing()) {
            OnInitFaile("");
            return;
        }

        boolean isEea = AdTaskRunner.getInstance().isLocationEea(ctx);
        boolean allowPersonalAds = AdTaskRunner.getInstance().isAllowPersonalAds(ctx);
        // Consent is set only for users located in the EEA, following their personalised-ads
        // choice; for everyone else no consent call is made.
        if (isEea) {
            if (allowPersonalAds){
                DravivanAds.setGDPRConsent(true);
            } else {
                DravivanAds.setGDPRConsent(false);
            }
        }

        DravivanAds.init(activity, config, new InitCallback() {
            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onError(com.dravivan.sdk.utils.error.InternalError error) {
                OnInitFaile(error);
            }
        });
    }
}
