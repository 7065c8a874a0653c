/*
 * Sends a parameter object as an encrypted POST through the shared Volley queue and hands back a
 * parsed, code-checked result. sendRequest drives the path: Gson serialises the object to JSON,
 * the JSON is encrypted by the app environment's native call and then encoded, and an
 * EncryptedRequest sends it as the form parameters ENCODE_DATA and apiVer. The response string is
 * decrypted and parsed into the caller's NetResultBean type, then routed to onSuccess only when
 * its code is 0 or 0000; every other outcome goes to onFailed. Network errors always map to
 * ErrorCode.NET_ERR.
 */
package app.net;

import app.diagnostics.CryptoUtil;

import app.diagnostics.PriceFormatter;

import app.helper.UserAppHelper;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.BizStringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.diagnostics.Logger2;
import app.pay.PayNetRequest;

/**
 * 网络请求封装类
 * 提供统一的网络请求接口，封装了加密、结果处理等逻辑
 */
public class NetClient {

    /**
     * Writes under the same COM-Net tag that the internal request logging uses.
     */
    public static void logNet(String message) {
        String logMsg = message;
        logMessage(logMsg);
    }

    private static void logMessage(String message) {
        Logger2.log("COM-Net", message);
    }

    /**
     * Uses plain concatenation with no separator added, so base a/ with path b gives a/b, but base
     * a with path b gives ab.
     */
    private static String buildFullUrl(String baseUrl, String path) {
        String urlStr = (baseUrl + path);
        logMessage("fullUrl:" + urlStr);
        return urlStr;
    }

    /**
     * 发起网络请求
     *
     * @param params      请求参数对象
     * @param baseUrl     基础URL
     * @param path        请求路径
     * @param responseType 响应结果类型
     * @param callback    请求结果回调
     * @param <T>         响应结果类型
     */
    public static <T extends NetResultBean> void sendRequest(Object params, String baseUrl, String path, Type responseType, ResultCallback<T> callback) {
        // Always POST, since the method argument of createRequest is fixed here.
        EncryptedRequest request = createRequest(params, baseUrl, path, Request.Method.POST, responseType, callback);
        enqueue(request);
    }

    private static void enqueue(EncryptedRequest request) {
        // The request joins the queue from VolleySingleton and runs asynchronously, so callbacks
        // arrive after this returns.
        requestQueue().add(request);
    }

    /**
     * With formEncoded false, the JSON string itself is encrypted; with true, it is first
     * rewritten as key=value pairs, so {"a":"1","b":"2"} becomes a=1&b=2.
     */
    private static HashMap<String, String> buildParams(boolean formEncoded, Object data) {
        String json = new Gson().toJson(data);
        if (formEncoded) {
            //参数中不能包含&
            if (json.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer paramsStr = new StringBuffer();
            // Gson parses into a LinkedTreeMap, so pairs keep their JSON order, and numbers come
            // back as Double, so {"n":1} becomes n=1.0.
            Map<String, String> map = new Gson().fromJson(json, Map.class);
            for (Object key : map.keySet()) {
                paramsStr.append(key).append("=").append(map.get(key)).append("&");
            }
            String paramsTemp = paramsStr.toString();
            // Drops the trailing & added after the last pair; an empty object yields an empty
            // string.
            if (!paramsTemp.isEmpty()){
                if (paramsTemp.endsWith("&")){
                    paramsTemp = paramsTemp.substring(0,paramsTemp.length() - 1);
                }
            }
            json = paramsTemp;
        }
        logMessage("入参json：" + json);
        // Every request body carries apiVer 2.2 alongside the encrypted payload.
        return encryptParams(json, "2.2", "apiVer");
    }

    /**
     * 对参数进行加密处理
     *
     * @param data 原始参数
     * @return 加密后的参数
     */
    private static HashMap<String, String> encryptParams(String data, String apiVer, String apiVerKey) {
        HashMap<String, String> params = new HashMap<>();

        // The JSON is encrypted by the native environment call first, then encoded, and only the
        // encoded form is stored under ENCODE_DATA.
        String encryptData = UserAppEnv.getAppEnv().jniCall("3", data);
        params.put(apiVerKey, apiVer);
        encryptData = PriceFormatter.encode(encryptData);
        params.put("ENCODE_DATA", encryptData);

        logMessage("加密后：" + params.toString());

        return params;
    }

    /**
     * 转换为请求参数
     *
     * @param parameters 请求参数对象
     * @return 请求参数
     */
    private static HashMap<String, String> toParams(Object parameters) {
        // Always takes the JSON path, so the form-encoded branch of buildParams is never reached
        // from any caller shown.
        return buildParams(false, parameters);
    }

    private static <T extends NetResultBean> EncryptedRequest createRequest(Object parameters, String netServiceUrl, String path, int method, Type responseType, ResultCallback<T> callback) {
        EncryptedRequest request = new EncryptedRequest(method,
                buildFullUrl(netServiceUrl, path),
                toParams(parameters), responseListener(responseType, callback),
                errorListener(callback));
        return request;
    }

    private static RequestQueue requestQueue() {
        return VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
    }

    /**
     * 响应请求成功
     *
     * @param resultType 结果类型
     * @param callback   结果回调
     * @param <T>        结果类型
     * @return 请求成功回调
     */
    private static <T extends NetResultBean> Response.Listener<String> responseListener(Type resultType, ResultCallback<T> callback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With a null callback the response is neither logged nor decrypted.
                if (callback != null) {
                    String originalResponse = response;
                    NetClient.logNet("出参response：" + originalResponse);
                    // The raw body is decrypted before any check; a result that is empty is
                    // treated as a server error below.
                    response = CryptoUtil.decrypt(response,"REPLACE_WITH_KEY","0000000000000000");
                    logNet("出参json：" + response);

                    if (!TextUtils.isEmpty(response)) {
                        T responseModel = new Gson().fromJson(response, resultType);
                        // Success needs a non-null model whose code is 0 or 0000. A code of 0000
                        // reaches onSuccess, a code of 1001 reaches onFailed with the server's own
                        // code and message, and a body that Gson maps to null falls back to
                        // SERVER_ERR.
                        if (responseModel == null || !"0".equals(responseModel.getCode()) && ! "0000".equals(responseModel.getCode())) {
                            if (responseModel != null) {
                                callback.onFailed(responseModel.getCode(), responseModel.getMsg());
                            } else {
                                callback.onFailed(ErrorCode.SERVER_ERR.code,ErrorCode.SERVER_ERR.msg);
                            }
                        } else {
                            callback.onSuccess(responseModel);
                        }
                    } else {
                        callback.onFailed(ErrorCode.SERVER_ERR.code,ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    /**
     * 响应请求失败
     *
     * @param callback 结果回调
     * @param <T>      结果类型
     * @return 请求失败回调
     */
    private static <T extends NetResultBean> Response.ErrorListener errorListener(ResultCallback<T> callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // Every Volley error, whether a timeout, a lost connection or an HTTP failure,
                    // is reported to the caller as NET_ERR; the error's detail is only logged.
                    callback.onFailed(ErrorCode.NET_ERR.code,ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    logNet("请求错误：" + error.getMessage());
                }
            }
        };
    }

    /**
     * 自定义 StringRequest，携带加密参数与公共请求头。
     */
    public static class EncryptedRequest extends BizStringRequest {

        /**
         * Stays null unless the constructor receives a map, in which case getParams falls back to
         * the superclass.
         */
        private HashMap<String, String> params;

        public EncryptedRequest(int method, String url,
                                HashMap<String, String> params,
                                Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            if (params != null){
                this.params = params;
            }
            // A 10000 ms timeout with 0 retries and a backoff of 1.0 means a slow POST fails once
            // rather than being sent again.
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
        }


        @Override
        public String getBizName() {
            // Tags the request with the PAY business name from HostConstants.
            return HostConstants.PAY.getBizName();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = super.getHeaders();
            // An empty header map from the superclass may be the immutable Collections.emptyMap,
            // so it is replaced with a mutable HashMap before common headers are added.
            if (Collections.<String, String>emptyMap().equals(headers) && headers.isEmpty()) {
                headers = new HashMap<>(8);
            }
            // Common headers from PayNetRequest are added each time getHeaders is called.
            PayNetRequest.addCommonHeaders(headers);
            return headers;
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            if (params != null) {
                return params;
            } else {
                return super.getParams();
            }
        }

        @Override
        public boolean useFrameworkEncryption() {
            // Reports true for every EncryptedRequest, in addition to the payload already
            // encrypted by encryptParams.
            return true;
        }
    }

}
