package com.common.route.statistic.bugly;

/**
 * Bugly 崩溃收集的提供者接口，由 ServiceLocator 登记
 */
public interface BuglyProvider {

    void postCatchedException(Throwable throwable);
}
