/*
 * Shows or hides the log viewing window; neither call takes arguments.
 */
package com.common.route.logcat;

/**
 * 日志查看窗口服务，由 CoreProviderRegistrar 登记
 */
public interface LogcatProvider {

    void showLogcatView();

    void hideLogcatView();
}
