/*
 * Forwards an active event from the crash-collection module to statistics platform 1; params are
 * copied into a new map, so a null map is sent as an empty one.
 */
package report;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.HashMap;
import java.util.Map;

import app.diagnostics.Logger2;
import torrotra.StatisticsHelper;

/**
 * 崩溃收集模块的活跃事件：作为统计事件上报到事件服务器
 */
public class ActiveEventReporter {

    public static void report(BuglyProvider provider, String eventName, Map params) {
        Logger2.log("COM-BuglyProvider", "reportActiveEvent:" + eventName + "," + params);
        HashMap<String, Object> eventParams = new HashMap<>();
        if (params != null) {
            eventParams.putAll(params);
        }
        StatisticsHelper.logWithAttribute(eventName, eventParams, 1);
    }
}
