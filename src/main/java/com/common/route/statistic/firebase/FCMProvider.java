/*
 * Initializes messaging and lets callers check whether a Bundle is a valid payload before passing
 * it to receiveMessageFromBundle.
 */
package com.common.route.statistic.firebase;

import android.os.Bundle;

/**
 * Firebase 云消息（FCM）的提供者接口，由 ServiceLocator 登记，FirebaseHelper 调用
 */
public interface FCMProvider {

    void fcmInit();

    boolean isValidFCMBundle(Bundle bundle);

    void receiveMessageFromBundle(Bundle bundle);
}
