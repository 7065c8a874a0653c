/*
 * Holds a list of event names read from a JSON config value and answers whether a given name is on
 * it. load replaces the whole array with one write to a volatile field, and isFiltered reads it
 * once into a local, so each check runs against one consistent list.
 */
package torrotra;

import app.diagnostics.Logger2;

import android.text.TextUtils;

import com.google.gson.JsonElement;

public class EventFilter {

    private static EventFilter INSTANCE = new EventFilter();

    private EventFilter() {
    }

    private volatile String[] filterEvents;

    public static EventFilter getInstance() {
        return INSTANCE;
    }

    /**
     * 校验当前事件是否已被过滤
     * @param eventName 当前事件名称
     * @return true 当前事件在过滤列表中
     */
    public boolean isFiltered(String eventName) {
        String[] eventFilterArr = filterEvents;
        if (eventFilterArr == null || eventFilterArr.length == 0) {
            return false;
        }
        for (int i = 0; i < eventFilterArr.length; i++) {
            // Exact, case-sensitive match; a null eventName throws when the list is non-empty.
            if (eventName.equals(eventFilterArr[i])) {
                return true;
            }
        }
        return false;
    }

    public void load(JsonElement element) {
        Logger2.info("StatisticFilterFromConfig", "eventFilter:" + element);
        if(element == null) {
            filterEvents = null;
            return;
        }
        String eventFilter = element.getAsString();
        if(!TextUtils.isEmpty(eventFilter)) {
            // Full-width commas are treated like ASCII ones, and pieces are not trimmed, so "a, b"
            // stores " b" with a leading space and the name b would not match.
            filterEvents = eventFilter.replace("，", ",").split(",");
        } else {
            filterEvents = null;
        }
    }
}
