/*
 * Declares crash collection: init with a Context, a flag for whether an exception happened, and
 * posting a caught Throwable. It also reports an exception by type, name, message and stack with a
 * quit flag, takes game-supplied extras, and reports active events with a raw Map.
 */
package com.common.route.statistic.bugly;

import android.content.Context;

import java.util.Map;

/**
 * Bugly 崩溃收集的提供者接口，由 ServiceLocator 登记
 */
public interface BuglyProvider {

    void initBugly(Context context);

    boolean isHappenException();

    void postCatchedException(Throwable throwable);

    void reportException(int type, String name, String msg, String stack, boolean quit);

    void setExceptionExtrasFromGameStatic(String key, String value);

    void reportActiveEvent(String eventName, Map params);
}
