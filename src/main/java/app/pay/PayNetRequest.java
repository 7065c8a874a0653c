/*
 * Builds and queues the Volley requests for the pay server. Request objects are serialized with
 * Gson and either flattened to key=value text or kept as JSON. That text passes through
 * UserAppEnv's jniCall and PriceFormatter.encode and is sent as one ENCODE_DATA value, in a POST
 * form body or a GET query string. Every request shares the pay biz name, the common x- headers,
 * one timeout and zero retries. Every reply goes through one success listener that decrypts,
 * parses with the caller's type and maps the code to onSuccess or onFailed.
 */
package app.pay;

import app.diagnostics.AppIdHelper;
import app.diagnostics.CryptoUtil;
import app.diagnostics.Logger2;
import app.diagnostics.PriceFormatter;
import app.helper.ConstantReader;
import app.helper.UserAppHelper;

import android.text.TextUtils;

import app.net.ResultCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.BizStringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.ErrorReporter;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.pay.PayManagerCom;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求类
 *
 */
public class PayNetRequest {

    public static String logTag = "PayModule-Net";
    private static final int timeoutMs;

    public static void log(String msg) {
        logDebug(msg);
    }

    private static void logDebug(String msg) {
        Logger2.debug(logTag, msg);
    }

    static {
        // Read once when the class loads, so every request uses the same value and a changed
        // online setting only takes effect in a new process. The online param
        // request_server_timeout_duration is tried first. ConstantReader's
        // requestServerTimeoutDuration, itself given 30000 as a default, is the fallback.
        timeoutMs = PriceFormatter.toIntOrDefault(ErrorReporter.getOnlineConfigParams("request_server_timeout_duration"), ConstantReader.
                getAdsInt("requestServerTimeoutDuration", 30000));
    }

    /**
     * The default flattening used by post: encodes the object's fields and adds the version pair
     * pver=2.1.
     */
    private static HashMap<String, String> getParams(Object payBaseNetIn) {
        return buildParamMap(true, payBaseNetIn, "2.1", "pver");
    }

    /**
     * Shared success handler. The body is decrypted with CryptoUtil before parsing. An empty
     * result or a null parse reports ErrorCode.SERVER_ERR, and a parsed code of "0" or "0000"
     * calls onSuccess. Any other code goes to onFailed with the server's own code and msg, so a
     * reply whose code is 1001 yields onFailed with 1001. With a null callback the reply is only
     * logged.
     */
    private static <T extends NetResultBean> Response.Listener<String> createSuccessListener(final Type type, final ResultCallback<T> callback, final String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                log(" 出参response:" + response);

                // 响应体为加密数据，先解密
                String json = CryptoUtil.decrypt(response, "YOUR_AES_KEY_16B", "0000000000000000");

                log(" 出参url：" + url);
                log(" 出参json：" + json);

                if (callback != null) {
                    if (!TextUtils.isEmpty(json)) {
                        T result = new Gson().fromJson(json, type);
                        if (result != null && ("0".equals(result.getCode()) || "0000".equals(result.getCode()))) {
                            callback.onSuccess(result);
                        } else if (result != null) {
                            callback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    } else {
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    /**
     * Every transport failure, whatever the VolleyError, is reported as ErrorCode.NET_ERR. The
     * error's message is only logged, and only when error is non-null.
     */
    private static <T extends NetResultBean> Response.ErrorListener createErrorListener(final ResultCallback<T> callback, final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    log("请求错误url：" + url);
                    log("请求错误：" + error.getMessage());
                }

            }
        };
    }

    /**
     * GET 请求，参数加密后拼接到 url 上
     */
    public static <T extends NetResultBean> void getMap(Map<String, String> params, String serverUrl, String urlPath, Type type, ResultCallback<T> callback) {
        // Unlike the POST helpers, this request carries no body params; all data travels in the
        // URL built by buildStringRequest.
        StringRequest stringRequest = buildStringRequest(params, serverUrl, urlPath, Request.Method.GET,type,callback);
        enqueueRequest(stringRequest);
    }

    /**
     * Same as post except that the caller picks the version pair: param2 is the form key and
     * param1 its value. preOrder's "2.2", "apiVer" therefore sends apiVer=2.2.
     */
    public static <T extends NetResultBean> void postWithParams(Object object, String serverUrl, String urlPath, Type type, String param1, String param2, ResultCallback<T> callback) {
        PayStringRequest stringRequest = buildRequestWithParams(object, serverUrl, urlPath, Request.Method.POST, type, param1, param2, callback);
        addRequest(stringRequest);
    }

    public static <T extends NetResultBean> void post(Object object, String serverUrl, String urlPath, Type type, ResultCallback<T> callback) {
        PayStringRequest stringRequest = buildJsonRequest(object, serverUrl, urlPath, Request.Method.POST, type, callback);
        addRequest(stringRequest);
    }

    public static int getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * Sends the whole map as one JSON string, with no key=value flattening, no version pair and no
     * & check, as the single form field ENCODE_DATA. The request and both listeners get the same
     * serverUrl + urlPath.
     */
    private static <T extends NetResultBean> PayStringRequest buildEncodedRequest(Map<String, Object> params, String serverUrl, String urlPath, int method, Type type, ResultCallback<T> callback) {
        String paramsStr = new Gson().toJson(params);

        String key = PriceFormatter.encode(UserAppEnv.getAppEnv().jniCall("3", paramsStr));

        Logger2.debug(logTag, "params = " + paramsStr);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("ENCODE_DATA", key);

        PayStringRequest stringRequest = new PayStringRequest(method
                , concatUrl(serverUrl, urlPath)
                , hashMap, createSuccessListener(type, callback, concatUrl(serverUrl, urlPath)),
                createErrorListener(callback, concatUrl(serverUrl, urlPath)));
        return stringRequest;
    }

    private static <T extends NetResultBean> PayStringRequest buildRequestWithParams(Object params, String serverUrl, String urlPath, int method, Type type, String param1, String param2, ResultCallback<T> callback) {
        PayStringRequest stringRequest = new PayStringRequest(method
                , concatUrl(serverUrl, urlPath)
                , buildParamMap(true, params, param1, param2), createSuccessListener(type, callback, concatUrl(serverUrl, urlPath)),
                createErrorListener(callback, concatUrl(serverUrl, urlPath)));
        return stringRequest;
    }

    /**
     * Request type used by every POST here. It carries the prepared form map, fixes the timeout to
     * timeoutMs with zero retries, and reports the pay biz name.
     */
    public static class PayStringRequest extends BizStringRequest {

        private HashMap<String, String> bodyParams;

        public PayStringRequest(int method, String url, HashMap<String, String> bodyParams, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.bodyParams = bodyParams;
            // A retry count of 0 means Volley makes a single attempt, and a timeout after
            // timeoutMs goes straight to the error listener.
            this.setRetryPolicy(new DefaultRetryPolicy(PayNetRequest.getTimeoutMs(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        public String getBizName() {
            return HostConstants.PAY.getBizName();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> localMap = super.getHeaders();
            // An empty map from the superclass, such as the immutable Collections.emptyMap() that
            // Volley's base Request returns, is swapped for a new HashMap so addCommonHeaders can
            // put into it. A non-empty map is filled in place.
            if (Collections.emptyMap().equals(localMap) && localMap.isEmpty()) {
                localMap = new HashMap<String, String>(8);
            }
            PayNetRequest.addCommonHeaders(localMap);
            return localMap;
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            // Volley builds the POST form body from getParams, so the prepared fields (ENCODE_DATA
            // and any version pair) become the body. When bodyParams is null it falls back to the
            // superclass.
            if (bodyParams != null) {
                return bodyParams;
            } else {
                return super.getParams();
            }

        }


        @Override
        public boolean useFrameworkEncryption() {
            return true;
        }
    }

    private static RequestQueue getQueue() {
        return VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
    }

    private static <T extends NetResultBean> PayStringRequest buildJsonRequest(Object params, String serverUrl, String urlPath, int method, Type type, ResultCallback<T> callback) {
        String url = concatUrl(serverUrl, urlPath);
        PayStringRequest stringRequest = new PayStringRequest(method, url
                , getParams(params),
                createSuccessListener(type, callback, url),
                createErrorListener(callback, url));
        return stringRequest;
    }

    public static <T extends NetResultBean> void postMap(Map<String, Object> params, String serverUrl, String urlPath, Type type, ResultCallback<T> callback) {
        PayStringRequest stringRequest = buildEncodedRequest(params, serverUrl, urlPath, Request.Method.POST, type, callback);
        addRequest(stringRequest);
    }

    /**
     * Adding to the shared VolleySingleton queue only schedules the request, so the public helpers
     * return before any callback runs.
     */
    private static void addRequest(PayStringRequest stringRequest) {
        RequestQueue queue = getQueue();
        queue.add(stringRequest);
    }

    /**
     * The map is JSON-encoded and encoded the same way as a POST body, then appended to serverUrl
     * + urlPath as ?ENCODE_DATA=. The parameter named get is the HTTP method passed through.
     */
    private static <T extends NetResultBean> StringRequest buildStringRequest(Map<String, String> params, String serverUrl, String urlPath, int get, Type type, ResultCallback<T> callback) {
        String url = serverUrl + urlPath;
        String paramsStr = new Gson().toJson(params);
        String key = PriceFormatter.encode(UserAppEnv.getAppEnv().jniCall("3", paramsStr));
        url = url + "?ENCODE_DATA=" + key;
        final String fUrl = url;
        Logger2.debug(logTag, "params = " + paramsStr + ",requestUrl = " + url);
        StringRequest stringRequest = new BizStringRequest(get,
                url,
                createSuccessListener(type, callback, fUrl),
                createErrorListener(callback, fUrl)

        ) {
            @Override
            public String getBizName() {
                return HostConstants.PAY.getBizName();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = super.getHeaders();
                if (Collections.emptyMap().equals(map) && map.isEmpty()) {
                    map = new HashMap<String, String>();
                }
                PayNetRequest.addCommonHeaders(map);
                return map;
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Gets the same timeout and zero retries as PayStringRequest, set here because this
        // anonymous request does not extend that class.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return stringRequest;
    }

    /**
     * 统一http请求关键header
     */
    public static void addCommonHeaders(Map<String, String> map) {
        // Null maps are ignored. x-appId follows the same SDK app id or push token rule as the
        // request bodies, and x-payChnl is read from PayManagerCom with an empty default.
        if (map != null) {
            map.put("x-appId", AppType.SDK.name.equals(UserAppHelper.getAppTypeName()) ? AppIdHelper.getSdkAppId(UserAppHelper.getApplication()) : UserAppHelper.getPushToken());
            map.put("x-deviceId", UserAppHelper.getDeviceNumber(false));
            map.put("x-pkg", UserAppHelper.getApplication().getPackageName());
            map.put("x-payChnl", PayManagerCom.getInstance().getPayChannel(""));
            Logger2.debug(logTag, "x-appId:" + map.get("x-appId")
                + " x-deviceId: " + map.get("x-deviceId")
                + " x-pkg:" + map.get("x-pkg")
                + " x-payChnl:" + map.get("x-payChnl"));
        }

    }

    /**
     * Flattens an object into key=value pairs joined by &, then encodes that text. Gson drops null
     * fields, and reading into Map<String,String> turns numbers into their text. An object with
     * orderNo A1, amount 6.0 and a null userId therefore yields the pairs orderNo=A1 and
     * amount=6.0 joined by &.
     */
    private static HashMap<String, String> buildParamMap(boolean isEncode, Object object, String param1, String param2) {

        // 入参
        String str = new Gson().toJson(object);

        logDebug("getParams---str:" + str);
        if (isEncode) {
            String finalDataJson = "";

            // Values are appended without escaping, so an & in any key or value would create a
            // false pair. Such input is rejected with IllegalArgumentException, thrown
            // synchronously to the caller before any request is queued.
            if (str.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            } else {
                StringBuffer buffer = new StringBuffer();
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> map = new Gson().fromJson(str, type);
                for (Object sb : map.keySet()) {
                    buffer.append(sb);
                    buffer.append("=");
                    String value = map.get(sb);
                    buffer.append(value);
                    buffer.append("&");
                }

                finalDataJson = buffer.toString();

                // Every pair leaves a trailing &, which is removed here. An object with no
                // non-null fields gives an empty map, and the text stays the empty string.
                if (!finalDataJson.isEmpty() && finalDataJson.endsWith("&")) {
                    int lastSpaceIndex = finalDataJson.length() - 1;
                    finalDataJson = finalDataJson.substring(0, lastSpaceIndex);
                }
            }
            str = finalDataJson;
        }
        logDebug("入参json：" + str);
        HashMap<String, String> hashMap = buildEncryptedParams(str, param1, param2);
        return hashMap;
    }

    private static void enqueueRequest(StringRequest stringRequest) {
        RequestQueue queue = getQueue();
        queue.add(stringRequest);
    }

    private static String concatUrl(String serverUrl, String urlPath) {
        return serverUrl + urlPath;
    }

    /**
     * Builds the final form map: the version pair, keyed by param2 with param1 as its value, plus
     * ENCODE_DATA holding the encoded text. For post this gives pver=2.1 alongside ENCODE_DATA.
     */
    private static HashMap<String, String> buildEncryptedParams(String str, String param1, String param2) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(param2, param1);

        String key = PriceFormatter.encode(UserAppEnv.getAppEnv().jniCall("3", str));
        hashMap.put("ENCODE_DATA", key);
        logDebug("加密后：" + hashMap.toString());
        return hashMap;
    }

}
