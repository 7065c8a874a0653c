package com.common.pay;

/**
 * 支付模块入口：本模块接入 Google Play 支付，订单请求用它给出的支付渠道
 */
public class PayManagerCom {
    private static final String PAY_CHANNEL_GOOGLE = "google";

    private static final PayManagerCom INSTANCE = new PayManagerCom();

    public static PayManagerCom getInstance() {
        return INSTANCE;
    }

    /**
     * 商品的支付渠道；productId 为空时是本模块的渠道
     */
    public String getPayChannel(String productId) {
        return PAY_CHANNEL_GOOGLE;
    }
}
