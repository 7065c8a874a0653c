/*
 * Answers consent questions for ads and data use. TCF mode exists only when a GDPRProvider is
 * registered. Each check reads the IAB TCF purpose-consent string from default shared preferences,
 * where character n-1 is '1' when purpose n is consented.
 */
package privacy;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.common.route.privacy.GDPRProvider;

import app.helper.UserAppHelper;
import locator.ServiceLocator;

/**
 * 同意状态查询：有 GDPR（UMP/TCF）提供者时为 TCF 模式，按 IAB TCF 目的同意串判断各项同意
 */
public class AgreementChecker {

    /** TCF 目的 1：在设备上存储和读取信息 */
    private static final int PURPOSE_STORAGE = 1;
    /** TCF 目的 3、4：建立个性化广告画像、选择个性化广告 */
    private static final int PURPOSE_ADS_PROFILE = 3;
    private static final int PURPOSE_ADS_SELECT = 4;

    private static GDPRProvider provider() {
        return ServiceLocator.getInstance().getProvider(GDPRProvider.class);
    }

    public static boolean isTcfMode() {
        return provider() != null;
    }

    public static boolean isInEea() {
        GDPRProvider provider = provider();
        // Outside TCF mode this returns false without asking anything.
        return provider != null && provider.isLocationInEea(UserAppHelper.getApplication());
    }

    public static boolean hasConsentForDataUsage(Context context) {
        return hasPurposes(context, PURPOSE_STORAGE);
    }

    public static boolean hasConsentForAdsPersonalization(Context context) {
        return hasPurposes(context, PURPOSE_ADS_PROFILE, PURPOSE_ADS_SELECT);
    }

    /**
     * 没有目的同意串时采用 UMP 保存的同意结果
     */
    private static boolean hasPurposes(Context context, int... purposes) {
        String consents = PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_PurposeConsents", "");
        if (TextUtils.isEmpty(consents)) {
            GDPRProvider provider = provider();
            // When there is also no provider, consent is assumed and true is returned.
            return provider == null || provider.hasUserConsent(context);
        }
        for (int purpose : purposes) {
            // A string too short to reach a purpose counts as no consent; example: for purposes 3
            // and 4, "1101" fails at purpose 3 because charAt(2) is '0'.
            if (consents.length() < purpose || consents.charAt(purpose - 1) != '1') {
                return false;
            }
        }
        return true;
    }
}
