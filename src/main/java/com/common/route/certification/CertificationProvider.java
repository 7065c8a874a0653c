/*
 * Declares real-name checks: a plain check, one started by a pay limit, and one that reports
 * through CertificationResultCallback. It also shows the limit-pay dialog and handles
 * configuration changes.
 */
package com.common.route.certification;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 实名认证提供者
 */
public interface CertificationProvider {
    void startCheckForResult(Context context, boolean isFromPay, CertificationResultCallback callback);

    void startCheck(Context context);

    void startCheckFromPayLimit(Context context);

    void showLimitPayDialog(Context context);

    void onConfigurationChanged(Context context, Configuration newConfig);
}
