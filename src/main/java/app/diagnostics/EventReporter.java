package app.diagnostics;

import java.util.HashMap;

import torrotra.StatisticsHelper;

/**
 * @desc 带参数的事件上报，交给 StatisticsHelper.logWithAttribute
 **/
public class EventReporter {

    public static void reportEvent(String event, HashMap<String, Object> params, int... platformIds) {
        StatisticsHelper.logWithAttribute(event, params, platformIds);
    }
}
