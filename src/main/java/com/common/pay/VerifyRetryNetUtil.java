/*
 * Process-wide singleton that sends an order verification and, on the network error code, resends
 * it six seconds later while a countdown in delayTimes allows. Each retry travels as a Handler
 * Message. Its Bundle carries the serializable values (bean, URL, action and the decremented
 * count), and msg.obj carries the Type and callback. RetryHandler unpacks them and calls
 * verifyWithRetry again. With no network, retries go on while delayTimes > 0; with a network, only
 * while delayTimes > 7. Non-network failures and an exhausted count go to onFailed, and a success
 * goes to onSuccess.
 */
package com.common.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import app.diagnostics.Logger2;
import app.net.ResultCallback;
import app.pay.PayNetRequest;
import app.diagnostics.MessageDialogHelper;
import app.helper.UserAppHelper;
import support.NetworkUtils;

public class VerifyRetryNetUtil {

    /**
     * Created eagerly at class load, and held by this static field for the life of the process.
     */
    private static final VerifyRetryNetUtil instance = new VerifyRetryNetUtil();

    /**
     * Created on the first verifyWithRetry call. A Handler built without a Looper binds to the
     * calling thread's Looper, so that first call must come from a thread that has one, and all
     * later retries run on that thread.
     */
    private RetryHandler handler;
    /**
     * Only the most recent callback is kept. A retry reports to the callback carried in its own
     * message, so each order keeps its own callback.
     */
    private ResultCallback<PayVerifyOrderNoResponse> callback;

    private VerifyRetryNetUtil() {
        super();
    }

    /**
     * Static so queued messages hold no implicit reference to the outer object. The outer object
     * is reached only through the weak reference.
     */
    private static class RetryHandler extends Handler {
        private WeakReference<VerifyRetryNetUtil> outerRef;

        public RetryHandler(VerifyRetryNetUtil outClass) {
            outerRef = new WeakReference<>(outClass);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages with this tag are retries. The type and callback go in msg.obj
            // because neither can be put in a Bundle.
            if (msg.what == 0x000ABC) {
                // The order type at index 0, then callback at index 1, must match the arrays built
                // when a retry is scheduled.
                Object[] extras = (Object[]) msg.obj;
                Type bean = (Type) extras[0];
                @SuppressWarnings("unchecked")
                ResultCallback<PayVerifyOrderNoResponse> retryCallback =
                        (ResultCallback<PayVerifyOrderNoResponse>) extras[1];
                Bundle data = msg.getData();
                // These keys must match those written when the retry message is built.
                Serializable beanSerializable = data.getSerializable("bean");
                String baseUrl = data.getString("baseUrl");
                String action = data.getString("action");
                int delayTimes = data.getInt("delayTimes");

                // If the reference has been cleared, the retry is dropped after a log line and the
                // callback is never called.
                VerifyRetryNetUtil retryNetUtil = outerRef.get();
                if (retryNetUtil == null) {
                    Logger2.log(PayNetRequest.logTag,
                            "COMVerifyRetryNetUtil---instance is null");
                    return;
                }
                retryNetUtil.verifyWithRetry(beanSerializable, baseUrl, action, bean, delayTimes,
                        retryCallback);
            }
        }
    }

    public static VerifyRetryNetUtil getInstance() {
        return instance;
    }

    /**
     * 校验订单，网络错误时按 delayTimes 每 6 秒重试一次
     */
    public void verifyWithRetry(final Object bean, final String baseUrl, final String action,
                                final Type type, final int delayTimes,
                                final ResultCallback<PayVerifyOrderNoResponse> callback) {
        if (handler == null) {
            // Passes the static instance, which is the same object as this because the constructor
            // is private.
            handler = new RetryHandler(instance);
        }
        Logger2.log(PayNetRequest.logTag,
                "COMVerifyRetryNetUtil---postDelay---" +
                        "baseUrl:" + baseUrl +
                        ",action:" + action +
                        ",delayTimes:" + delayTimes);

        // Overwritten by every call. The request below reports to the callback parameter, not to
        // this field.
        this.callback = callback;
        PayNetRequest.post(bean, baseUrl,
                action, type, new ResultCallback<PayVerifyOrderNoResponse>() {
                    @Override
                    public void onSuccess(PayVerifyOrderNoResponse payVerifyOrderNoResponse) {
                        Logger2.log(PayNetRequest.logTag,
                                "COMVerifyRetryNetUtil---postDelay---success---" +
                                        "baseUrl:" + baseUrl +
                                        ",action:" + action +
                                        ",delayTimes:" + delayTimes);
                        if (callback != null) {
                            callback.onSuccess(payVerifyOrderNoResponse);
                        }
                    }

                    @Override
                    public void onFailed(String code, String errorMsg) {
                        Logger2.log(PayNetRequest.logTag,
                                "COMVerifyRetryNetUtil---postDelay---onFailed---" +
                                        "baseUrl:" + baseUrl +
                                        ",action:" + action +
                                        ",delayTimes:" + delayTimes +
                                        ",code:" + code +
                                        ",errorMsg:" + errorMsg);
                        // Only the network error code leads to retries.
                        if (ErrorCode.NET_ERR.code.equals(code)) {
                            // No available connection means no network at all.
                            if (!NetworkUtils.isNetworkAvailable(UserAppHelper.getApplication())) {
                                /*
                                 * 没有网络
                                 */
                                MessageDialogHelper.getInstance().showMessage(
                                        UserAppHelper.getTopActivity(),
                                        UserAppHelper.getApplication().getString(R.string.base_pay_network_error),
                                        true);
                                // Example: starting with delayTimes 3 and no network, attempts run
                                // with 3, 2, 1 and 0, and the attempt at 0 calls onFailed, so at
                                // most three retries.
                                if (delayTimes > 0) {
                                    /*
                                     * 6 秒后重试
                                     */
                                    Message message = Message.obtain();
                                    // Tag checked by RetryHandler to recognise retry messages.
                                    message.what = 0x000ABC;
                                    message.obj = new Object[]{type, callback};

                                    Bundle data = new Bundle();
                                    // bean must implement Serializable, or this cast throws
                                    // ClassCastException.
                                    data.putSerializable("bean", (Serializable) bean);
                                    data.putString("baseUrl", baseUrl);
                                    data.putString("action", action);
                                    // Counts down by one per retry, so repeated failures end the
                                    // retries.
                                    data.putInt("delayTimes", delayTimes - 1);

                                    message.setData(data);
                                    handler.sendMessageDelayed(message, 6 * 1000);
                                } else {
                                    if (callback != null) {
                                        callback.onFailed(code, errorMsg);
                                    }
                                }
                            } else {
                                // 有网络。但还是 net err. 此为网络不好
                                if (delayTimes > 7) {
                                    /*
                                     * 6 秒后重试
                                     */
                                    Message message = Message.obtain();
                                    message.what = 0x000ABC;
                                    message.obj = new Object[]{type, callback};

                                    Bundle data = new Bundle();
                                    data.putSerializable("bean", (Serializable) bean);
                                    data.putString("baseUrl", baseUrl);
                                    data.putString("action", action);
                                    data.putInt("delayTimes", delayTimes - 1);

                                    message.setData(data);
                                    // Same six-second delay as the no-network branch.
                                    handler.sendMessageDelayed(message, 6 * 1000);
                                } else {
                                    if (callback != null) {
                                        callback.onFailed(code, errorMsg);
                                    }
                                }
                            }
                        } else {
                            /*
                             * 非网络错误，不再重试
                             */
                            if (callback != null) {
                                callback.onFailed(code, errorMsg);
                            }
                        }
                    }
                });
    }
}
