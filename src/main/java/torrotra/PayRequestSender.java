/*
 * Tracks network requests for monitored business ids and reports each stage as one network_request
 * event to statistics platform 1. onStart records a start time keyed by url; any later stage
 * removes it and adds the elapsed milliseconds. The stage methods report without checking the
 * config themselves; isEnabled is the separate gate.
 */
package torrotra;

import app.diagnostics.Logger2;

import android.text.TextUtils;

import com.common.common.ErrorReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络请求监控上报：在线参数 network_monitor_bizids（逗号分隔的业务名）列出要监控的模块，
 * 为空时关闭；每个请求的开始、成功、失败作为 network_request 事件发给统计平台 1
 */
public class PayRequestSender {
    private static final String TAG = "COM-PayRequestSender";
    private static final String EVENT = "network_request";

    private static final PayRequestSender INSTANCE = new PayRequestSender();

    /**
     * Keyed by url alone, so two overlapping requests to the same url share one slot, and the
     * second start overwrites the first.
     */
    private final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

    public static PayRequestSender getInstance() {
        return INSTANCE;
    }

    /**
     * 要监控的业务名
     */
    public List<String> getPages() {
        List<String> pages = new ArrayList<>();
        // Read from online config on every call, so config changes apply at once and every check
        // parses the string again.
        String value = ErrorReporter.getOnlineConfigParams("network_monitor_bizids");
        if (!TextUtils.isEmpty(value)) {
            // Full-width commas are turned into commas first; for example, "pay， login,," yields
            // [pay, login], and empty pieces are dropped.
            for (String page : value.replace("，", ",").split(",")) {
                if (!TextUtils.isEmpty(page.trim())) {
                    pages.add(page.trim());
                }
            }
        }
        return pages;
    }

    public boolean isEnabled() {
        return !getPages().isEmpty();
    }

    public boolean isEnabled(String page) {
        // Exact, case-sensitive match against the trimmed names.
        return getPages().contains(page);
    }

    public void onStart(String url, String data, String page) {
        startTimes.put(url, System.currentTimeMillis());
        report(buildParams(url, page, "start"));
    }

    public void onSuccess(String url, String data, String page, int size) {
        HashMap<String, Object> map = buildParams(url, page, "success");
        map.put("size", size);
        report(map);
    }

    public void onFail(String url, String data, String page, String desc, int code) {
        HashMap<String, Object> map = buildParams(url, page, "fail");
        map.put("desc", desc);
        map.put("code", code);
        report(map);
    }

    public void onCodeFail(String url, String data, String page, String desc, String host, int code) {
        HashMap<String, Object> map = buildParams(url, page, "code_fail");
        map.put("desc", desc);
        map.put("code", code);
        map.put("ip_host", host);
        report(map);
    }

    public void onTimeoutFail(String url, String data, String desc, int code) {
        // No business id is passed here, so timeout events carry no bizid.
        HashMap<String, Object> map = buildParams(url, null, "timeout");
        map.put("desc", desc);
        map.put("code", code);
        report(map);
    }

    public void report(HashMap<String, Object> params) {
        Logger2.log(TAG, "network event: " + params);
        StatisticsHelper.logWithAttribute(EVENT, params, 1);
    }

    private HashMap<String, Object> buildParams(String url, String page, String status) {
        HashMap<String, Object> map = new HashMap<>();
        // The full url goes under the host key.
        map.put("host", url);
        if (page != null) {
            map.put("bizid", page);
        }
        map.put("request_status", status);
        if (!"start".equals(status)) {
            // remove rather than get, so a second completion for the same url carries no duration,
            // and a stage with no matching start omits it too; for example, a start at 1000 and a
            // success at 1250 give _duration_ms 250.
            Long start = startTimes.remove(url);
            if (start != null) {
                map.put("_duration_ms", System.currentTimeMillis() - start);
            }
        }
        return map;
    }
}
