/*
 * Initializes install referrer lookup, returns the ads UTM source as a String, and forwards events
 * with a state code and a data map.
 */
package com.common.route.installreferrer;

import android.content.Context;

import java.util.HashMap;

/**
 * 安装来源（Install Referrer）服务，InstallReferrerHelper 通过 ServiceLocator 获取
 */
public interface InstallReferrerProvider {

    String getAdsUtmSource();

    void onEvent(Context context, int state, HashMap<String, Object> data);

    void initInstallReferrer();
}
