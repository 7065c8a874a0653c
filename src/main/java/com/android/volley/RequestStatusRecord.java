/*
 * Network decorator that records in a static field whether the latest request succeeded. Because
 * the field is static, every queue built by VolleySingleton.newRequestQueue writes to the same
 * record, and the last request to finish on any thread wins.
 */
package com.android.volley;

/**
 * 最近一次网络请求的结果：VolleySingleton 的队列经它执行请求，记下最后一个请求是否成功
 * （网络失败、超时或 HTTP 错误为失败）。一次请求都没有时 getRecentRequestInfo 为 null
 */
public class RequestStatusRecord implements Network {

    public static class RecentStatus {
        private final boolean requestSuccess;

        RecentStatus(boolean requestSuccess) {
            this.requestSuccess = requestSuccess;
        }

        public boolean getRequestSuccess() {
            return requestSuccess;
        }
    }

    /**
     * Replaced by each request and never reset, so it keeps the outcome of whichever request
     * finished last.
     */
    private static volatile RecentStatus recent;

    private final Network network;

    RequestStatusRecord(Network network) {
        this.network = network;
    }

    public static RecentStatus getRecentRequestInfo() {
        return recent;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        try {
            NetworkResponse response = network.performRequest(request);
            // Written only after the wrapped network returns, so a request still in progress does
            // not count.
            recent = new RecentStatus(true);
            return response;
        } catch (VolleyError e) {
            recent = new RecentStatus(false);
            // Only VolleyError marks a failure; any other exception passes through without
            // updating the record.
            throw e;
        }
    }
}
