/*
 * Keeps named start timestamps in milliseconds in a concurrent map shared through a singleton.
 * markStart or putTimestamp records a point. getElapsed and getIntervalBetween read durations from
 * the map. stopAndReport logs the elapsed time under "dbt_performance" and then drops the entry.
 */
package app.diagnostics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import torrotra.StatisticsHelper;

public class PerformanceTimer {

    private static PerformanceTimer instance =null;
    /**
     * Maps a checkpoint name to its start time in epoch milliseconds.
     */
    public ConcurrentHashMap<String, Long> timestamps;

    private PerformanceTimer(){}

    /**
     * init runs right after construction, so the map exists before any caller gets the instance.
     */
    public static PerformanceTimer getInstance() {
        if (instance == null) {
            instance = new PerformanceTimer();
            instance.init();
        }
        return instance;
    }

    public void markStart(String checkPoint) {
        if (!TextUtils.isEmpty(checkPoint)) {
            timestamps.put(checkPoint, System.currentTimeMillis());
        }
    }

    public Long getElapsed(String checkPoint) {
        if (timestamps.containsKey(checkPoint)) {
            long startTimeMS = timestamps.get(checkPoint);
            long durationMS = System.currentTimeMillis() - startTimeMS;
            // A zero or negative duration, for example when the wall clock moved backwards or the
            // stop came in the same millisecond, is reported as null rather than a number.
            return durationMS > 0 ? durationMS : null;
        }
        return null;
    }

    public void stopAndReport(String checkPoint) {
        if (TextUtils.isEmpty(checkPoint)) { return; }
        if (timestamps.containsKey(checkPoint)) {
            Long duration = getElapsed(checkPoint);
            if (duration != null && duration > 0) {
                HashMap<String, Object> attributes = new HashMap<>();
                attributes.put("name", checkPoint);
                attributes.put("_duration_ms", duration);
                StatisticsHelper.logWithAttribute("dbt_performance", attributes, 1);
            }
            // The entry is removed even when no duration was logged, so a second stop for the same
            // name does nothing.
            timestamps.remove(checkPoint);
        }
    }

    /**
     * Replaces the map with a new one, so calling this again discards every recorded checkpoint.
     */
    public void init() {
        timestamps = new ConcurrentHashMap<>();
    }

    public Long getIntervalBetween(String from, String to) {
        if (timestamps.containsKey(from) && timestamps.containsKey(to)) {
            long valFrom = timestamps.get(from);
            long valTo = timestamps.get(to);
            long interval = valTo - valFrom;
            // Returns the absolute difference, so the order of the names does not matter. For
            // from=1500 and to=1200 the result is 300. If either name is missing it returns null.
            return interval > 0 ? interval : -interval;
        }
        return null;
    }

    /**
     * Unlike markStart, this takes a caller-supplied time, so intervals can be measured against
     * events recorded elsewhere.
     */
    public void putTimestamp(String key, long timestamp) {
        if (!TextUtils.isEmpty(key)) {
            timestamps.put(key, timestamp);
        }
    }
}
