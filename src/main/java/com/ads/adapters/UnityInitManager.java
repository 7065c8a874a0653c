/*
 * Creates one shared manager on first use and uses it to start Unity Ads. For EEA users it first
 * commits a gdpr.consent metadata flag from the personalized-ads consent check. It then
 * initializes with FIRSTID and reports success or failure to the base manager; on failure it keeps
 * the error and message for getError and getMessage. updatePrivacyStates writes the
 * age-restriction result under the child-directed metadata key through the application context.
 */
package com.ads.adapters;

import android.content.Context;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import ads.revenue.AdTaskRunner;
import ads.revenue.AgeRestrictionChecker;
import app.helper.UserAppHelper;

/**
 * UnityAds 初始化管理类
 */
public class UnityInitManager extends AppBaseInitManager {


    public static UnityInitManager instance = null;

    /**
     * Double-checked locking: the inner null test stops two threads that both passed the outer
     * test from creating two instances.
     */
    public static UnityInitManager getInstance() {
        if (instance == null) {
            synchronized (UnityInitManager.class) {
                if (instance == null) {
                    instance = new UnityInitManager();
                }
            }
        }
        return instance;
    }


    private UnityInitManager() {
        TAG = "UnityInitManager ";
    }

    private static final String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";
    /**
     * Null until an initialization failure; a later success does not clear it.
     */
    private UnityAds.UnityAdsInitializationError mError = null;


    public UnityAds.UnityAdsInitializationError getError(){
        return mError;
    }

    private String mMessage ;
    public String getMessage(){
        return mMessage;
    }

    //初始化 sdk
    @Override
    public void initPlatforSDK(Context applicationContext) {

        boolean isEu  = AdTaskRunner.getInstance().isLocationEea(applicationContext);
        boolean isConsent = AdTaskRunner.getInstance().isAllowPersonalAds(applicationContext);
        // Outside the EEA no consent metadata is written; inside it, the flag is committed before
        // initialize is called.
        if (isEu){
            final MetaData gdprMetaData = new MetaData(applicationContext);
            if (isConsent){
                gdprMetaData.set("gdpr.consent", Boolean.TRUE);
            }else {
                gdprMetaData.set("gdpr.consent", Boolean.FALSE);
            }
            gdprMetaData.commit();
        }


        UnityAds.initialize(applicationContext, FIRSTID, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                 // The failure message goes to the base class's initErrorMsg and to mMessage, with
                 // the error kept in mError, before OnInitFaile is notified.
                 initErrorMsg = s;
                 mError = unityAdsInitializationError;
                 mMessage = s;
                 OnInitFaile(s);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(AgeRestrictionChecker.isAgeRestrictedUser(),UserAppHelper.getApplication());
    }

    /**
     * set data For child-directed treatment
     */
    public void setChildDirected(final boolean isChildDirected, Context context) {

        // A null context skips the write, leaving whatever value was committed earlier.
        if (context != null){
            final MetaData metaData = new MetaData(context);
            metaData.set(CHILD_DIRECTED_DATA_KEY, isChildDirected);
            metaData.commit();
        }

    }

}
