/*
 * Declares three game-event hooks: a named event, entering a game by name, and an event paired
 * with a level.
 */
package com.common.route.ads;

/**
 * 广告管理的提供者接口，由 ServiceLocator 登记，AdsManagerHelper 把游戏事件转给它
 */
public interface AdsManagerProvider {

    void onNewEvent(String event);

    void onEnterGame(String gameName);

    void modeLevel(String event, String level);
}
