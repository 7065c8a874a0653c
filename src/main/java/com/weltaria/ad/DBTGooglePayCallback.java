package com.weltaria.ad;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public interface DBTGooglePayCallback {

    /**
     * 调用支付接口失败，或购买失败等情况
     * @param orderId
     * @param error
     * @param detail
     */
    void onFail(String orderId, String error, String detail);

    /**
     * 成功购买上报服务器
     * @param isSubscribe
     * @param params
     * @param verifyFailedCallback
     */
    void doServerResult(boolean isSubscribe, Map<String, String> params, Runnable verifyFailedCallback);

    /**
     * 打点
     * @param params
     */
    void doEvent(Map<String, String> params);

}
