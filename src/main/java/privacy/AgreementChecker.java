package privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.helper.UserAppHelper;

/**
 * 同意状态查询：读取同意管理平台（UMP/TCF）按 IAB TCF 规范写入默认偏好的值
 */
public class AgreementChecker {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context != null ? context : UserAppHelper.getApplication());
    }

    /**
     * 有同意管理平台写入 TCF 数据（CMP SDK ID）时为 TCF 模式
     */
    public static boolean isTcfMode() {
        return prefs(null).getInt("IABTCF_CmpSdkID", 0) > 0;
    }

    /**
     * 是否适用 GDPR（欧洲经济区）
     */
    public static boolean isInEea() {
        return prefs(null).getInt("IABTCF_gdprApplies", 0) == 1;
    }

    /**
     * 目的 1（存储和访问设备信息）已同意
     */
    public static boolean hasConsentForDataUsage(Context context) {
        return hasPurposes(context, 1);
    }

    /**
     * 目的 3、4（个性化广告档案与投放）均已同意
     */
    public static boolean hasConsentForAdsPersonalization(Context context) {
        return hasPurposes(context, 3, 4);
    }

    private static boolean hasPurposes(Context context, int... purposes) {
        String consents = prefs(context).getString("IABTCF_PurposeConsents", "");
        for (int purpose : purposes) {
            if (consents.length() < purpose || consents.charAt(purpose - 1) != '1') {
                return false;
            }
        }
        return true;
    }
}
