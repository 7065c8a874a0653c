/*
 * Declares three triggers with no arguments; TaskProviderImpl keeps one task list for each.
 */
package com.common.route.task;

/**
 * 分阶段任务服务（启动、游戏首场景、回到前台），TaskHelper 通过 ServiceLocator 获取
 */
public interface TaskProvider {

    void executeGame();

    void executeLaunch();

    void executeResume();
}
