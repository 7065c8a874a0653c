/*
 * Lazily creates one shared manager that starts the MBridge SDK through the AppBaseInitManager
 * hooks. initPlatforSDK moves the work to the main thread. There initMtgSDK applies consent
 * settings for EEA users, builds the configuration from FIRSTID and SECONDID, starts the SDK and
 * reports the result through OnInitSuccess or OnInitFaile. updatePrivacyStates separately pushes
 * the age-restriction flag into the SDK as its COPPA status.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import ads.revenue.AdTaskRunner;
import ads.revenue.AgeRestrictionChecker;
import app.helper.UserAppHelper;

import java.util.Map;

public class MintegralInitManager extends AppBaseInitManager {

    private MBridgeSDK mBridgeSDK;

    private static MintegralInitManager instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads from each constructing one.
     */
    public static MintegralInitManager getInstance() {
        if (instance == null) {
            synchronized (MintegralInitManager.class) {
                if (instance == null) {
                    instance = new MintegralInitManager();
                }
            }
        }
        return instance;
    }

    private MintegralInitManager() {
        mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();

        TAG = "MintegralInitManager ";
    }

    private void initMtgSDK(Context context) {
        boolean isEaeLocation = AdTaskRunner.getInstance().isLocationEea(context);
        boolean isAllowPersonalConsent = AdTaskRunner.getInstance().isAllowPersonalAds(context);
        // Consent is written only for EEA users: 1 in both calls when personalized ads are
        // allowed, 0 otherwise; outside the EEA neither call is made.
        if (isEaeLocation) {
            if (isAllowPersonalConsent) {
                mBridgeSDK.setUserPrivateInfoType(context, "authority_all_info", 1);
                mBridgeSDK.setConsentStatus(context, 1);
            } else {
                mBridgeSDK.setUserPrivateInfoType(context, "authority_all_info", 0);
                mBridgeSDK.setConsentStatus(context, 0);
            }
        }

        Map<String, String> configurationMap = mBridgeSDK.getMBConfigurationMap(FIRSTID, SECONDID);
        mBridgeSDK.init(configurationMap, context, new SDKInitStatusListener() {
            @Override
            public void onInitFail(String s) {
                // The failure message is saved in the base-class field before the failure hook
                // runs.
                initErrorMsg = s;
                OnInitFaile(s);
            }

            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }
        });
    }

    @Override
    public void initPlatforSDK(final Context ctx) {
        // On the main thread init runs at once; from any other thread it is posted to the main
        // looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initMtgSDK(ctx);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initMtgSDK(ctx);
                }
            });
        }
    }

    public void setBridgeSDK(MBridgeSDK bridgeSDK) {
        this.mBridgeSDK = bridgeSDK;
    }

    public void setChildDirected(boolean forChildren, Context context) {
        // A null context skips the call. The SDK comes from the factory here, not from the
        // mBridgeSDK field that setBridgeSDK can replace.
        if (context != null) {
            MBridgeSDK mbSdk = MBridgeSDKFactory.getMBridgeSDK();
            mbSdk.setCoppaStatus(context, forChildren);
        }
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(AgeRestrictionChecker.isAgeRestrictedUser(), UserAppHelper.getApplication());
    }
}
