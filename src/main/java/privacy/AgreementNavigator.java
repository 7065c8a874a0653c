/*
 * Bridges privacy screens to the registered PrivacyBaseProvider and looks it up again on every
 * call.
 */
package privacy;

import android.app.Activity;

import com.common.route.privacy.PrivacyBaseProvider;

import locator.ServiceLocator;

/**
 * 隐私协议桥接：是否已同意，打开用户协议和隐私政策页面；没有隐私模块时视为已同意，不打开页面
 */
public class AgreementNavigator {

    public static boolean isPrivacyAccepted() {
        PrivacyBaseProvider provider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        // With no privacy module registered this returns true, so callers treat the agreement as
        // given.
        return provider == null || provider.isPrivacyAgreed();
    }

    public static void gotoTermsServiceStatic(Activity activity) {
        PrivacyBaseProvider provider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        // With no provider the call does nothing, and the caller gets no signal that no page
        // opened.
        if (provider != null) {
            provider.gotoTermsService(activity);
        }
    }

    public static void gotoPrivacyPolicyStatic(Activity activity) {
        PrivacyBaseProvider provider = ServiceLocator.getInstance().getProvider(PrivacyBaseProvider.class);
        if (provider != null) {
            provider.gotoPrivacyPolicy(activity);
        }
    }
}
