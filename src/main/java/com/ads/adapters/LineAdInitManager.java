/*
 * Builds one shared FiveAdConfig from privacy signals and starts the FiveAd SDK with it.
 * initPlatforSDK reads EEA location and personal-ads consent from AdTaskRunner and maps them to a
 * GDPR treatment. It takes the child-directed treatment from getPrivacyStates and passes both to
 * the synchronized config builder. The config is built on the first call and reused afterwards, so
 * later arguments are ignored. Success is reported to the base init manager right after
 * FiveAd.initialize returns.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import ads.revenue.AdTaskRunner;
import ads.revenue.AgeRestrictionChecker;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.NeedChildDirectedTreatment;
import com.five_corp.ad.NeedGdprNonPersonalizedAdsTreatment;

public class LineAdInitManager extends AppBaseInitManager {


    /**
     * Set only through getInstance, since the constructor is private.
     */
    public static LineAdInitManager instance;
    /**
     * Null until the first getAndNoCreateFiveAdConfig call and then returned unchanged; reads and
     * writes go through that synchronized method.
     */
    private volatile FiveAdConfig fiveAdConfig;
    private LineAdInitManager() {
        TAG = "LineInitManager ";
    }

    /**
     * Double-checked locking: the outer test skips the lock once created, and the inner test under
     * the class lock stops two racing threads from each building an instance.
     */
    public static LineAdInitManager getInstance() {
        if (null == instance) {
            synchronized (LineAdInitManager.class) {
                if (null == instance) {
                    instance = new LineAdInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached config when one exists, so every argument only takes effect on the first
     * call; synchronized so two threads cannot both see null and build separate configs.
     */
    public synchronized FiveAdConfig getAndNoCreateFiveAdConfig(String appId,boolean forTest, boolean isMuteOnStart,
                                                                NeedGdprNonPersonalizedAdsTreatment getGdprTreatmentResult,
                                                                NeedChildDirectedTreatment getChildDirectedTreatmentResult) {
        // A null or empty appId falls back to FIRSTID.
        if (TextUtils.isEmpty(appId)){
            appId = FIRSTID;
        }
        if (fiveAdConfig == null) {
            fiveAdConfig = new FiveAdConfig(appId);
            fiveAdConfig.isTest = forTest;
            fiveAdConfig.enableSoundByDefault(!isMuteOnStart)   ;
            // A null treatment leaves the config's own default in place, so null means "no signal"
            // rather than FALSE.
            if (getGdprTreatmentResult!=null){
                fiveAdConfig.needGdprNonPersonalizedAdsTreatment = getGdprTreatmentResult;
            }
            if (getChildDirectedTreatmentResult!=null){
                fiveAdConfig.needChildDirectedTreatment = getChildDirectedTreatmentResult;
            }
        }
        return fiveAdConfig;
    }

    /**
     * Maps a known age to TRUE for restricted users and FALSE otherwise; returns null when age is
     * unknown, which leaves the child-directed field unset.
     */
    public NeedChildDirectedTreatment getPrivacyStates() {
        if (AgeRestrictionChecker.canReturnAge()) {
            return AgeRestrictionChecker.isAgeRestrictedUser() ?
                    NeedChildDirectedTreatment.TRUE :
                    NeedChildDirectedTreatment.FALSE;
        } else {
            return null;
        }
    }

    @Override
    public void initPlatforSDK(Context context) {
        boolean isEuTraffic  = AdTaskRunner.getInstance().isLocationEea(context);
        boolean allowPersonalAds = AdTaskRunner.getInstance().isAllowPersonalAds(context);
        NeedGdprNonPersonalizedAdsTreatment gdprTreatmentResult = null;
        // Outside the EEA the GDPR treatment stays null. Example: an EEA user who refused personal
        // ads gets TRUE, meaning non-personalized ads.
        if (isEuTraffic){
            gdprTreatmentResult = allowPersonalAds?NeedGdprNonPersonalizedAdsTreatment.FALSE:NeedGdprNonPersonalizedAdsTreatment.TRUE;
        }
        FiveAdConfig fiveAdConfig = getAndNoCreateFiveAdConfig(FIRSTID,false,false,gdprTreatmentResult,getPrivacyStates());
        FiveAd.initialize(context, fiveAdConfig);
        // Success is reported as soon as initialize returns, with an empty payload; no SDK
        // callback is awaited.
        OnInitSuccess("");
    }



}
