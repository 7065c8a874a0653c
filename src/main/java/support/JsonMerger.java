/*
 * Copies every key from one JSON object into another in place and overwrites clashing keys; if
 * either side is null, neither is touched.
 */
package support;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JSON 合并工具：把 from 的全部键值写入 to，同名键以 from 为准
 */
public class JsonMerger {

    public static void merge(JSONObject from, JSONObject to) throws JSONException {
        if (from == null || to == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values are put by reference, so nested objects end up shared with from.
            to.put(key, from.get(key));
        }
    }
}
