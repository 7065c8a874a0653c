package privacy;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * 隐私协议状态：用户在隐私协议页同意后记为已同意
 */
public class AgreementNavigator {

    private static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";

    public static boolean isPrivacyAccepted() {
        return SharedPreferencesUtil.getInstance().getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }
}
