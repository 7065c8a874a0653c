/*
 * Declares two hooks: one runs after the first scene loads, the other when configuration changes.
 */
package com.common.route.announcement;

import android.content.Context;

/**
 * 公告服务，AnnouncementHelper 通过 ServiceLocator 获取
 */
public interface AnnouncementProvider {

    void initInGameFirstSceneLoadEnd(Context context);

    void onConfigChanged();
}
