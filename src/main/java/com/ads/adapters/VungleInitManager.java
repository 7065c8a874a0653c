/*
 * Initialises the Vungle SDK through a singleton and applies privacy settings. initPlatforSDK
 * starts VungleAds with the application context and FIRSTID. On success it sets GDPR consent only
 * for users located in the EEA and then reports success through the base class; on error it keeps
 * the error message and reports failure. updatePrivacyStates maps the age-restriction check onto
 * the COPPA flag.
 */
package com.ads.adapters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.revenue.AdTaskRunner;
import ads.revenue.AgeRestrictionChecker;
import app.helper.UserAppHelper;

public class VungleInitManager extends AppBaseInitManager {

    private static VungleInitManager instance;
    private List<String> firstInitPidList = Collections.synchronizedList(new ArrayList<String>());

    private VungleInitManager() {
        TAG = "VungleInitManager ";
    }

    /**
     * Created lazily under a lock on the class, so concurrent first calls share one instance.
     */
    public static VungleInitManager getInstance() {
        if (instance == null) {
            synchronized (VungleInitManager.class) {
                if (instance == null) {
                    instance = new VungleInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(final Context ctx) {
        try {
            // Init uses the application context, and ctx serves only the consent checks in
            // onSuccess. An exception thrown during the call is logged, and no failure callback is
            // sent for it.
            VungleAds.init(UserAppHelper.getApplication().getApplicationContext(), FIRSTID, new InitializationListener() {
                @Override
                public void onSuccess() {
                    boolean isEea = AdTaskRunner.getInstance().isLocationEea(ctx);
                    boolean isAllowPersonalAds = AdTaskRunner.getInstance().isAllowPersonalAds(ctx);
                    // GDPR status is set only inside the EEA, with the personal-ads permission
                    // used as consent; outside the EEA no status is set.
                    if (isEea) {
                        String consentMessageVersion = "";
                        VunglePrivacySettings.setGDPRStatus(isAllowPersonalAds, consentMessageVersion);
                    }
                    OnInitSuccess("");
                }

                @Override
                public void onError(@NonNull VungleError vungleError) {
                    // initErrorMsg keeps its earlier value when the error is null, but OnInitFaile
                    // is called either way.
                    if (vungleError != null) {
                        initErrorMsg = vungleError.getErrorMessage();
                    }
                    OnInitFaile(vungleError);
                }
            });

        } catch (Exception e) {
            log(e.getLocalizedMessage());
        }
    }

    /**
     * 设置是否针对13岁以下的人
     */
    public void setChildDirected(boolean isChildDirected) {
        VunglePrivacySettings.setCOPPAStatus(isChildDirected);
    }


    /**
     * 更新COPPA设置
     */
    @Override
    public void updatePrivacyStates() {
        // Age-restricted users are marked as child-directed.
        setChildDirected(AgeRestrictionChecker.isAgeRestrictedUser());
    }


}
