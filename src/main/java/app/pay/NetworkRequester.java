/*
 * Sends report requests through PayNetRequest and wraps the caller's callback so that network
 * errors are retried. Each retry re-enters the same send or request method with one fewer attempt,
 * scheduled on a main-thread Handler. The caller hears only the final outcome.
 */
package app.pay;

import android.os.Handler;
import android.os.Looper;

import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;

import java.lang.reflect.Type;
import java.util.Map;

import app.diagnostics.Logger2;
import app.net.ResultCallback;

/**
 * 上报类请求：网络错误时每 6 秒重试，最多 retryTimes 次，其余结果直接回调
 */
public class NetworkRequester {

    private static final NetworkRequester INSTANCE = new NetworkRequester();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static NetworkRequester getInstance() {
        return INSTANCE;
    }

    /**
     * v2：表单参数（pver 2.1）
     */
    public <T extends NetResultBean> void send(final Object bean, final String url, final String path, final Type type,
                                               final int retryTimes, final ResultCallback<T> callback) {
        // With retryTimes 2, two network failures schedule calls with 1 and then 0, and a third
        // failure reaches callback.onFailed, so at most three requests go out.
        PayNetRequest.post(bean, url, path, type, retrying(callback, retryTimes, () -> send(bean, url, path, type, retryTimes - 1, callback)));
    }

    /**
     * v3：表单参数（apiVer 3.0）
     */
    public <T extends NetResultBean> void request(final Map params, final String url, final String path, final Type type,
                                                  final int retryTimes, final ResultCallback<T> callback) {
        PayNetRequest.postWithParams(params, url, path, type, "3.0", "apiVer",
                retrying(callback, retryTimes, () -> request(params, url, path, type, retryTimes - 1, callback)));
    }

    private <T extends NetResultBean> ResultCallback<T> retrying(final ResultCallback<T> callback, final int retryTimes, final Runnable retry) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                // A null callback is allowed, and results are then dropped.
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String code, String message) {
                // Only NET_ERR is retried. Any other code, or a NET_ERR with no tries left (zero
                // or negative), goes straight to the caller.
                if (ErrorCode.NET_ERR.code.equals(code) && retryTimes > 0) {
                    Logger2.debug(PayNetRequest.logTag, "NetworkRequester retry, left: " + retryTimes);
                    handler.postDelayed(retry, 6 * 1000);
                } else if (callback != null) {
                    callback.onFailed(code, message);
                }
            }
        };
    }
}
