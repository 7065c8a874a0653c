/*
 * Owns the app-wide Volley queue and a factory for queues that share the same network chain: a
 * redirecting HurlStack inside BasicNetwork, then InterceptNetwork, then RequestStatusRecord on
 * the outside. InterceptNetwork sets each network thread's priority and reports the request's
 * lifecycle to the one registered intercepter. The class also stores the APISIX appid, key and
 * public key under a class lock, and BizStringRequest reads them to decide on encryption and build
 * its headers.
 */
package com.android.volley;

import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import app.helper.ConstantReader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 全局 Volley 请求队列。
 * 由此创建的队列按 {@link RequestQueueConfig} 设置网络线程优先级，
 * 并对 {@link RequestIntercepter} 要拦截的请求回调开始、成功、失败、超时，由 {@link RequestStatusRecord} 记下最近一次请求的成败；
 * 同时保存 APISIX 加密数据，供 {@link BizStringRequest} 加密请求。
 */
public class VolleySingleton {

    private static volatile VolleySingleton instance;
    private static volatile RequestIntercepter intercepter;

    /**
     * The three values start empty, so encryption stays off until initEncryptionData sets all of
     * them.
     */
    private static String apisixAppId = "";
    private static String apisixKey = "";
    private static String apisixPublicKey = "";

    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        requestQueue = newRequestQueue(context, new RequestQueueConfig());
    }

    public static VolleySingleton getInstance(Context context) {
        if (instance == null) {
            synchronized (VolleySingleton.class) {
                if (instance == null) {
                    // Keeps the application context, so the singleton does not hold on to the
                    // caller's Activity.
                    instance = new VolleySingleton(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    /**
     * 创建并启动一个请求队列
     */
    public static RequestQueue newRequestQueue(Context context, RequestQueueConfig config) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        // RequestStatusRecord is outermost, so a NoConnectionError thrown by InterceptNetwork for
        // an unreachable network is also recorded as a failure.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
                new RequestStatusRecord(new InterceptNetwork(new BasicNetwork(new HurlStack(VolleySingleton::redirect)), config)), config.getThreadPoolSize());
        // The queue is started here, so callers get a queue that already has running threads.
        queue.start();
        return queue;
    }

    /**
     * 服务器地址设置：AdsConstant.SERVER_HOST（如 http://127.0.0.1:8080）非空时，
     * 发往 .example 主机或代码中写定的 IP 地址（如调试用的局域网服务器）的请求改发到该地址，
     * 路径与参数不变；为空时按原地址请求。
     */
    public static String redirect(String url) {
        // Read on every call, so a changed setting applies to the next request without rebuilding
        // the queue.
        String serverHost = ConstantReader.getAdsString("SERVER_HOST", "");
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(serverHost) || host == null
                || !(host.endsWith(".example") || host.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"))) {
            return url;
        }
        String query = uri.getEncodedQuery();
        // The new host string replaces the scheme, host and port; the encoded path and query are
        // kept and any fragment is dropped.
        return serverHost + uri.getEncodedPath() + (query == null ? "" : "?" + query);
    }

    public static void registerIntercepter(RequestIntercepter requestIntercepter) {
        // A single static slot: a new registration replaces the old one, and passing null turns
        // interception off.
        intercepter = requestIntercepter;
    }

    /**
     * 设置 APISIX 加密数据，任一为空时不加密
     */
    public static synchronized void initEncryptionData(String appid, String key, String publicKey) {
        // Null becomes empty, so a null argument also leaves encryption off.
        apisixAppId = appid == null ? "" : appid;
        apisixKey = key == null ? "" : key;
        apisixPublicKey = publicKey == null ? "" : publicKey;
    }

    static synchronized boolean isEncryptionReady() {
        return !TextUtils.isEmpty(apisixAppId) && !TextUtils.isEmpty(apisixKey) && !TextUtils.isEmpty(apisixPublicKey);
    }

    /**
     * 添加 APISIX 请求头：appid、公钥加密的随机密钥、以 key 计算的 HMAC 签名
     */
    static synchronized void addEncryptionHeaders(Map<String, String> headers, String randomKey, byte[] signData) {
        headers.put("X-APISIX-APPID", apisixAppId);
        // The random key goes out RSA-encrypted with the public key, while apisixKey itself is
        // used only as the HMAC secret and is never sent.
        headers.put("X-APISIX-ENCRYPT-KEY", EncryptTool.encryptWithRSA(randomKey, apisixPublicKey));
        headers.put("X-APISIX-SIGN", EncryptTool.hmacSha256(signData, apisixKey));
    }

    /**
     * 在网络线程上执行请求：设置线程优先级，并回调拦截器
     */
    private static class InterceptNetwork implements Network {

        private final Network network;
        private final RequestQueueConfig config;

        InterceptNetwork(Network network, RequestQueueConfig config) {
            this.network = network;
            this.config = config;
        }

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            // Set on every request, so a priority change in the config takes effect on the next
            // request handled by that thread.
            Process.setThreadPriority(config.getThreadPriority().getPriority());
            // Read once into a local, so a registration changing mid-request does not affect this
            // request.
            RequestIntercepter ic = intercepter;
            String url = request.getUrl();
            // Requests that are not BizStringRequest pass an empty module name to the intercepter.
            String module = request instanceof BizStringRequest ? ((BizStringRequest) request).getBizName() : "";
            if (ic == null || !ic.isRequestOnIntercept(url, module)) {
                return network.performRequest(request);
            }
            // Checked only for intercepted requests; non-intercepted requests skip this check.
            if (!ic.isNetworkReachable()) {
                ic.networkOnFail(url, module, "network unreachable", -1, "");
                throw new NoConnectionError();
            }
            // For an encrypting BizStringRequest, getBody returns the ciphertext, so the
            // intercepter sees the encrypted body.
            ic.networkOnStart(url, module, toText(request.getBody()));
            try {
                NetworkResponse response = network.performRequest(request);
                ic.networkOnSuccess(url, module, response.data == null ? 0 : response.data.length, toText(response.data));
                return response;
            } catch (TimeoutError e) {
                ic.networkOnTimeoutFail(url, module, e.toString(), -1, "");
                throw e;
            } catch (VolleyError e) {
                // A failure that has a server response is reported with its status code and body;
                // one without a response is reported with code -1.
                if (e.networkResponse != null) {
                    ic.networkOnCodeFail(url, module, e.toString(), Uri.parse(url).getHost(),
                            e.networkResponse.statusCode, toText(e.networkResponse.data));
                } else {
                    ic.networkOnFail(url, module, e.toString(), -1, "");
                }
                throw e;
            }
        }

        private static String toText(byte[] data) {
            return data == null ? "" : new String(data, StandardCharsets.UTF_8);
        }
    }
}
