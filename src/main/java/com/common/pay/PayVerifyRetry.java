/*
 * Sends an order verification request and retries it on the main thread when it fails with the
 * network error code. The first call's arguments are stored in fields, so postRetry can repeat
 * verifyOrder six seconds later with the same URL, action, params and callback. retryCount belongs
 * to the instance and is never reset. The limit is 3 retries while a network is reported and 10
 * without one, checked against that one shared count. Other failure codes and exhausted retries
 * reach the callback's onFailed; a non-null response reaches onSuccess.
 */
package com.common.pay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import app.diagnostics.Logger2;
import app.net.ResultCallback;
import app.pay.PayNetRequest;
import app.diagnostics.MessageDialogHelper;
import app.helper.UserAppHelper;
import support.NetworkUtils;

/**
 * 定时充值二次校验
 */
public class PayVerifyRetry {

    private String baseUrl;
    private String action;
    private Map<String, Object> params;
    /**
     * Incremented by postRetry before each scheduled attempt and compared with 3 or 10 depending
     * on connectivity.
     */
    private int retryCount = 0;
    /**
     * Bound to the main Looper, so delayed retries and their callbacks run on the main thread
     * whatever thread started the request.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ResultCallback<PayVerifyOrderNoResponse> callback;

    public void verifyOrder(final String baseUrl, final String action,
                            final Map<String, Object> params,
                            ResultCallback<PayVerifyOrderNoResponse> callback) {
        this.baseUrl = baseUrl;
        this.action = action;
        this.params = params;
        this.callback = callback;

        // The response is parsed into PayVerifyOrderNoResponse through the TypeToken type. The
        // inner callback reads the callback field at the time the response arrives, not the
        // argument passed in.
        PayNetRequest.postWithParams(params, baseUrl, action, new TypeToken<PayVerifyOrderNoResponse>() {}.getType(), "3.0", "apiVer",
                new ResultCallback<PayVerifyOrderNoResponse>() {
                    @Override
                    public void onSuccess(PayVerifyOrderNoResponse payVerifyOrderNoResponse) {
                        // A null response is dropped: neither onSuccess nor onFailed is called.
                        if (payVerifyOrderNoResponse == null) {
                            return;
                        }
                        Logger2.log("PayModule-IPayExperience",
                                "request success---" +
                                        "baseUrl:" + baseUrl +
                                        ",action:" + action +
                                        "retryCount:" + retryCount);
                        if (PayVerifyRetry.this.callback != null) {
                            PayVerifyRetry.this.callback.onSuccess(payVerifyOrderNoResponse);
                        }
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        Logger2.log("PayModule-IPayExperience",
                                "request fail--- " +
                                        "code = " + code + ", errorMsg = " + errorMsg +
                                        "retryCount:" + retryCount);
                        // Only the network error code leads to retries. Every other code is final.
                        if (TextUtils.equals(ErrorCode.NET_ERR.code, code)) {
                            // Example with a network present: failures at retryCount 0, 1 and 2
                            // each schedule a retry, and the fourth failure, at retryCount 3,
                            // calls onFailed.
                            if (NetworkUtils.isNetworkAvailable(UserAppHelper.getApplication())) {
                                /*
                                 * 网络错误
                                 */
                                if (retryCount < 3) {
                                    /*
                                     * 6 秒后重试，最多 3 次
                                     */
                                    postRetry();
                                } else {
                                    if (PayVerifyRetry.this.callback != null) {
                                        PayVerifyRetry.this.callback.onFailed(code, errorMsg);
                                    }
                                }
                            } else {
                                /*
                                 * 没有网络
                                 */
                                MessageDialogHelper.getInstance().showMessage(
                                        UserAppHelper.getTopActivity(),
                                        UserAppHelper.getApplication().getString(R.string.base_pay_network_error),
                                        true);
                                // The no-network message is shown on every failed attempt. Up to
                                // ten retries are allowed here, sharing the same count as the
                                // branch above.
                                if (retryCount < 10) {
                                    /*
                                     * 6 秒后重试，最多 10 次
                                     */
                                    postRetry();
                                } else {
                                    if (PayVerifyRetry.this.callback != null) {
                                        PayVerifyRetry.this.callback.onFailed(code, errorMsg);
                                    }
                                }
                            }
                        } else {
                            /*
                             * 非网络错误，不再重试
                             */
                            if (PayVerifyRetry.this.callback != null) {
                                PayVerifyRetry.this.callback.onFailed(code, errorMsg);
                            }
                        }
                    }
                });
    }

    private void postRetry() {
        // Counted before posting, so the log lines of the next attempt already show the new count.
        retryCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the stored fields. A new verifyOrder call on the same instance before this
                // runs replaces them, and the retry then sends the newer request.
                verifyOrder(baseUrl, action, params, callback);
            }
        }, 6 * 1000);
    }
}
