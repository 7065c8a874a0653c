/*
 * Forwards the first-scene-loaded signal and config-change notices to an AnnouncementProvider
 * fetched from ServiceLocator on every call. Both calls do nothing when no provider is registered.
 */
package app.bridge;

import android.content.Context;

import com.common.route.announcement.AnnouncementProvider;

import locator.ServiceLocator;

public class AnnouncementHelper {

    public static void initInGameScene(Context context) {
        AnnouncementProvider announcementProvider = ServiceLocator.getInstance().getProvider(AnnouncementProvider.class);
        if (announcementProvider != null) {
            announcementProvider.initInGameFirstSceneLoadEnd(context);
        }
    }

    /**
     * 通知公告配置变化
     */
    public static void onConfigChanged(){
        AnnouncementProvider announcementProvider = ServiceLocator.getInstance().getProvider(AnnouncementProvider.class);
        if(announcementProvider != null){
            announcementProvider.onConfigChanged();
        }
    }
}
