/*
 * Connectivity checks on ConnectivityManager's active network, plus a blocking GET through the
 * shared Volley queue.
 */
package support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.BizStringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;

import java.util.concurrent.TimeUnit;

import app.helper.UserAppHelper;

/**
 * 网络状态工具
 */
public class NetworkUtils {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型："WIFI"、"MOBILE"、其他连接为 "OTHER"，无网络时为 "NONE"
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected also reads as NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }

    /**
     * 同步 GET 请求（经全局 Volley 队列），返回响应文本；须在后台线程调用，失败或 10 秒超时抛出异常
     */
    public static String doGet(String url) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();
        // The future serves as both the success and the error listener, so get returns the body or
        // throws with the request's error.
        Request<String> request = new BizStringRequest(Request.Method.GET, url, future, future);
        // A 5000 ms timeout, zero retries and zero backoff multiplier, so only one attempt is
        // made.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 0F));
        VolleySingleton.getInstance(UserAppHelper.getApplication()).addToRequestQueue(request);
        // Blocks the caller for up to 10000 ms; throws TimeoutException when that passes and
        // ExecutionException when the request fails.
        return future.get(10000L, TimeUnit.MILLISECONDS);
    }
}
