/*
 * Reports whether the agreement is accepted and opens the terms or the privacy policy from an
 * Activity.
 */
package com.common.route.privacy;

import android.app.Activity;

/**
 * 隐私协议提供者
 */
public interface PrivacyBaseProvider {
    boolean isPrivacyAgreed();

    void gotoTermsService(Activity activity);

    void gotoPrivacyPolicy(Activity activity);
}
