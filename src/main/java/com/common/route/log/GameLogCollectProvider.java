/*
 * Receives the game info when feedback ends, and the game log path together with CPU info.
 */
package com.common.route.log;

/**
 * 游戏日志收集服务，GameLogBridge 通过 ServiceLocator 获取
 */
public interface GameLogCollectProvider {

    void feedbackOverCallback(String feedBackGameInfo);

    void gameLogPathStatic(String path, String cpuInfo);
}
