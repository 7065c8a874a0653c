package app.privacy;

import android.app.Activity;

import com.common.route.privacy.PrivacyBaseProvider;
import com.weltaria.common.privacy.PrivacyHelper;

/**
 * 隐私协议提供者：是否已同意、打开用户协议和隐私政策页面，都交给 PrivacyHelper
 */
public class PrivacyBaseProviderImpl implements PrivacyBaseProvider {

    @Override
    public boolean isPrivacyAgreed() {
        return PrivacyHelper.isPrivacyAgreed();
    }

    @Override
    public void gotoTermsService(Activity activity) {
        PrivacyHelper.gotoTermsServiceStatic(activity);
    }

    @Override
    public void gotoPrivacyPolicy(Activity activity) {
        PrivacyHelper.gotoPrivacyPolicyStatic(activity);
    }
}
