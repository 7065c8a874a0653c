package com.common.common.helper;

import com.common.route.ads.AdsManagerProvider;

import locator.ServiceLocator;

/**
 * 广告管理助手：把统计事件、进入游戏、关卡信息转给登记的广告管理提供者；未登记时不做任何事
 */
public class AdsManagerHelper {

    private static volatile AdsManagerHelper instance;

    public static AdsManagerHelper getInstance() {
        if (instance == null) {
            synchronized (AdsManagerHelper.class) {
                if (instance == null) {
                    instance = new AdsManagerHelper();
                }
            }
        }
        return instance;
    }

    private AdsManagerProvider getProvider() {
        return ServiceLocator.getInstance().getService(AdsManagerProvider.class);
    }

    public void onNewEvent(String event) {
        AdsManagerProvider provider = getProvider();
        if (provider != null) {
            provider.onNewEvent(event);
        }
    }

    public void onEnterGame(String gameName) {
        AdsManagerProvider provider = getProvider();
        if (provider != null) {
            provider.onEnterGame(gameName);
        }
    }

    public void modeLevel(String event, String level) {
        AdsManagerProvider provider = getProvider();
        if (provider != null) {
            provider.modeLevel(event, level);
        }
    }
}
