/*
 * Lazily created singleton that sets up the TradPlus SDK and holds related helper rules.
 * initPlatforSDK applies the GDPR collection setting for EEA users from their consent, registers
 * an init listener that reports success through OnInitSuccess, turns off global autoload and then
 * starts the SDK with FIRSTID. updatePrivacyStates passes the age-restriction result to the SDK's
 * COPPA setting. getTpPlacementId derives a per-network placement key from an ad's info.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Build;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.network.TPSettingManager;
import com.tradplus.ads.base.network.response.ConfigResponse;
import com.tradplus.ads.open.TradPlusSdk;

import ads.revenue.AdTaskRunner;
import ads.revenue.AgeRestrictionChecker;
import app.helper.UserAppHelper;

public class TradPlusInitManager extends AppBaseInitManager {
    private static TradPlusInitManager instance;

    private TradPlusInitManager() {
        TAG = "TradPlusInitManager ";
    }

    /**
     * Created on first call; every later call returns the same object.
     */
    public static TradPlusInitManager getInstance() {
        if (instance == null) {
            synchronized (TradPlusInitManager.class) {
                if (instance == null) {
                    instance = new TradPlusInitManager();
                }
            }
        }
        return instance;
    }

    public boolean canRequestTradPlusAds() {
        // True on API levels up to and including UPSIDE_DOWN_CAKE, false on newer releases.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public String getTpPlacementId(TPAdInfo tpAdInfo, int index) {
        String placement = tpAdInfo.adSourceId;
        String sourceName = tpAdInfo.adSourceName.toLowerCase();
        // For source name "AppLovin", source id "123" and index 2, the key is "1232"; other
        // networks keep the bare source id unless a rule below matches.
        if (sourceName.contains("ironsource") || sourceName.contains("verve")
                || sourceName.contains("applovin")) {
            placement = tpAdInfo.adSourceId + index;
        } else if (sourceName.toLowerCase().contains("mintegral")) {
            ConfigResponse.WaterfallBean.ConfigBean configBean = tpAdInfo.configBean;
            // The Mintegral unit id is used only when both the unit id and the placement id are
            // non-null; otherwise the source id stays.
            if (configBean != null && configBean.getUnitId() != null && configBean.getPlacementId() != null) {
                placement = configBean.getUnitId();
            }
        } else if (sourceName.toLowerCase().contains("mytarget")) {
            ConfigResponse.WaterfallBean.ConfigBean configBean = tpAdInfo.configBean;
            if (configBean != null && configBean.getSlot_id() != null) {
                placement = configBean.getSlot_id();
            }
        }
        return placement;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // Outside the EEA no GDPR call is made; inside it, allowed personal ads pass 0 and
        // disallowed ones pass 1.
        boolean isEea = AdTaskRunner.getInstance().isLocationEea(context);
        boolean isAllow = AdTaskRunner.getInstance().isAllowPersonalAds(context);
        if (isEea) {
            if (isAllow) {
                TradPlusSdk.setGDPRDataCollection(context, 0);
            } else {
                TradPlusSdk.setGDPRDataCollection(context, 1);
            }
        }

        // The listener is registered before initSdk so the success callback cannot be missed.
        TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }
        });
        TPSettingManager.getInstance().setGlobalCloseAutoload(true);
        TradPlusSdk.initSdk(context, FIRSTID);
    }


    @Override
    public void updatePrivacyStates() {
        boolean isChildDirected = false;
        isChildDirected = AgeRestrictionChecker.isAgeRestrictedUser();
        boolean finalIsChildDirected = isChildDirected;
        // setChildDirected skips the call when the application context is null.
        setChildDirected(finalIsChildDirected, UserAppHelper.getApplication());
    }
    public  void setChildDirected( boolean childDirected, Context ctx) {
        if (ctx != null) {
            TradPlusSdk.setCOPPAIsAgeRestrictedUser(ctx, childDirected);
        }
    }
}
