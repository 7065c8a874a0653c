/*
 * Supplies the device's Google advertising id through GaidProvider. initGaid first loads the last
 * cached id into the field, then queries AdvertisingIdClient, stores a changed id in shared
 * preferences under "IDS_INFO_FETCHED_gaid" and passes it to TorroTraHelper. getGAID hands out the
 * field only after privacy acceptance.
 */
package app.bridge2;

import app.diagnostics.Logger2;

import privacy.AgreementNavigator;

import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.gaid.GaidProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import torrotra.TorroTraHelper;

import app.helper.UserAppHelper;

import java.io.IOException;

public class GaidFetcher implements GaidProvider {

    private String tag = "GaidProviderImp";
    private String gaid;


    public static String getCachedGaid(String key) {
        String cachedGaid = null;

        // An empty key returns null without touching preferences; a missing entry also yields
        // null.
        if (TextUtils.isEmpty(key))
            return null;

        key = "IDS_INFO_FETCHED_" + key;

        cachedGaid = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), key, null);

        return cachedGaid;
    }

    public void cacheValue(String key, String value) {

        // A null value or empty key is ignored. The value is written only when the stored entry is
        // empty or differs, so refetching the same id does not write again.
        if (value == null || TextUtils.isEmpty(key))
            return;

        String val = getCachedGaid(key);
        String tmpKey = "IDS_INFO_FETCHED_" + key;

        if (TextUtils.isEmpty(val) || !val.equals(value)) {

            Logger2.log("满足" + key + "存储条件");
            gaid = value;
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), tmpKey, value);
        }

    }

    @Override
    public String getGAID() {
        // Returns null before privacy is accepted, even when an id is already cached.
        if (!AgreementNavigator.isPrivacyAccepted())
            return null;
        else {
            return gaid;
        }
    }

    @Override
    public void initGaid() {
        String val = getCachedGaid("gaid");
        gaid = val;

        try {
            UserAppHelper.logDebug(tag, "开始获取GAID");

            long startTime = System.currentTimeMillis();
            // Blocks until Play services answers. The three caught exceptions leave gaid at the
            // cached value loaded above.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UserAppHelper.getApplication());

            String dstrGaid = adInfo.getId();
            this.cacheValue("gaid", dstrGaid);
            TorroTraHelper.reportOnceWhenChanged("gaid", dstrGaid);

            long endTime = System.currentTimeMillis();
            long consumeTime = endTime - startTime;
            Logger2.debug(tag, "获取GAID完成，GAID:" + adInfo.getId() + ", limitAdTrackingEnabled:" + adInfo.isLimitAdTrackingEnabled() + ",耗时:" + consumeTime);

        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            UserAppHelper.logDebug(tag, "获取GAID异常");
        }
    }
}
