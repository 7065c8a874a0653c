/*
 * Declares Firebase init and a separate remote config init that takes no Context. It also covers
 * events from a Bundle or a Map, user properties, DMA consent, and remote config values read as
 * Strings by key.
 */
package com.common.route.statistic.firebase;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * Firebase 统计与远程配置的提供者接口，由 ServiceLocator 登记，FirebaseHelper 调用
 */
public interface FirebaseProvider {

    void firebaseInit(Context context);

    void fireConfigInit();

    void onEventBundle(String event, Bundle params);

    void onEventMap(String event, Map<String, Object> eventMap);

    void setUserProperty(String type, String data);

    void setDMAConsent();

    String getFireConfigValue(String key);
}
