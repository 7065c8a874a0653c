/*
 * Sends an APM event to statistics platform 1; a null params map is replaced by a fresh empty one,
 * and a non-null map is passed as given.
 */
package torrotra;

import java.util.HashMap;

/**
 * APM 事件：只发给统计平台 1（TorroTra），参数可为 null
 */
public class ApmHelper {

    public static void reportApm(String event, HashMap<String, Object> params) {
        HashMap<String, Object> properties = params == null ? new HashMap<>() : params;
        StatisticsHelper.logWithAttribute(event, properties, 1);
    }
}
