/*
 * Returns an under-age limit level as an int and shows the alert, calling the listener once it is
 * dismissed.
 */
package com.common.route.eligibleage;

import android.app.Activity;

/**
 * 适龄提示提供者
 */
public interface EligibleAgeProvider {
    int getUnderAgeLimitLevelStatic();

    void showEligibleAgeAlert(Activity activity, OnEligibleDismissListener listener);
}
