/*
 * Singleton implementation of AdsManagerProvider. It records the latest event, the current game
 * and the level mode in fields, passes the game name to GameInfoProvider, and forwards
 * rewarded-video button status to GameCallback.
 */
package com.adv.core;

import com.common.route.ads.AdsManagerProvider;

import app.callback2.GameCallback;
import app.diagnostics.Logger2;
import torrotra.GameInfoProvider;

/**
 * 广告管理：记下统计事件、当前游戏与关卡（供广告核心按事件触发展示），并把激励视频按钮状态告诉游戏。
 * 按事件展示广告由广告核心部分负责。
 */
public class AdsManagerImp implements AdsManagerProvider {

    private static final String TAG = "COM-AdsManager";
    private static volatile AdsManagerImp instance;

    /**
     * Overwritten by every onNewEvent; only the most recent event is kept.
     */
    private String lastEvent;
    private String gameName;
    private String levelEvent;
    private String level;
    private int videoStatus;

    public static AdsManagerImp getInstance() {
        if (instance == null) {
            synchronized (AdsManagerImp.class) {
                if (instance == null) {
                    instance = new AdsManagerImp();
                }
            }
        }
        return instance;
    }

    @Override
    public void onNewEvent(String event) {
        // Not logged, unlike onEnterGame and modeLevel.
        lastEvent = event;
    }

    @Override
    public void onEnterGame(String gameName) {
        Logger2.info(TAG, "onEnterGame:" + gameName);
        this.gameName = gameName;
        // Also passes the name on so GameInfoProvider holds the same game name as this object.
        GameInfoProvider.getInstance().setOtherGameName(gameName);
    }

    @Override
    public void modeLevel(String event, String level) {
        Logger2.info(TAG, "modeLevel:" + event + "," + level);
        this.levelEvent = event;
        // The event and level are stored together, so a later call replaces both.
        this.level = level;
    }

    /**
     * 2 表示有视频可看，1 表示没有
     */
    public void setVideoStatus(int status) {
        videoStatus = status;
        // The status is stored and passed on unchanged; the code does not check it against 1 or 2.
        GameCallback.getInstance().setVideoButtonStatus(status);
    }
}
