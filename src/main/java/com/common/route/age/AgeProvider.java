/*
 * Returns the stored age value, registers a listener for dialog actions, and shows the dialog with
 * a ShowAgeCallBack.
 */
package com.common.route.age;

import android.app.Activity;

/**
 * 年龄提供者
 */
public interface AgeProvider {
    String getAgeValue();

    void setAgeOptionListener(AgeOptionListener listener);

    void showAge(Activity activity, String age, ShowAgeCallBack callBack);
}
