/*
 * Requests consent and reports the outcome through NewGDPRDelegate. It also shows privacy options,
 * answers whether the user is in the EEA and has consented, and accepts a UmpResultListener.
 */
package com.common.route.privacy;

import android.content.Context;

/**
 * GDPR 地区的同意（UMP）提供者
 */
public interface GDPRProvider {
    void requestConsent(Context context, NewGDPRDelegate delegate);

    void showPrivacyOptions(Context context);

    boolean isLocationInEea(Context context);

    boolean hasUserConsent(Context context);

    void setResultListener(UmpResultListener listener);
}
