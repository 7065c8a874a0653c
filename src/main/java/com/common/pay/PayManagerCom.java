/*
 * Gives order requests the payment channel, the product details and the public key. Everything
 * here depends on attach, because before it the lookups return the defaults: 0 for price and type,
 * "" for the name, and "" for the key. Product data comes from the per-product list cached by the
 * attached GooglePayManager.
 */
package com.common.pay;

import com.common.ad.PayGoogleBean;

import java.util.List;

import pay.google.GooglePayManager;

/**
 * 支付模块入口：本模块接入 Google Play 支付，订单请求用它给出的支付渠道；
 * 商品的价格、名称、类型取自 GooglePayManager 为购买缓存的订单，Google Play 公钥为 init 时游戏给出的 key
 */
public class PayManagerCom {
    private static final String PAY_CHANNEL_GOOGLE = "google";

    private static final PayManagerCom INSTANCE = new PayManagerCom();

    /**
     * Static and volatile so getPlatKeyStatic works without the instance and sees the latest
     * attach from any thread.
     */
    private static volatile String platKey = "";

    private volatile GooglePayManager googlePay;

    public static PayManagerCom getInstance() {
        return INSTANCE;
    }

    /**
     * GooglePayManager.init 时登记：之后的订单请求用它缓存的商品信息与 Google Play 公钥
     */
    public void attach(GooglePayManager googlePayManager, String googlePlatKey) {
        // A later attach replaces the earlier manager and key. A null key is stored as "".
        googlePay = googlePayManager;
        platKey = googlePlatKey == null ? "" : googlePlatKey;
    }

    public static String getPlatKeyStatic() {
        return platKey;
    }

    /**
     * 商品的支付渠道；productId 为空时是本模块的渠道
     */
    public String getPayChannel(String productId) {
        // Always "google", whatever the productId, including null.
        return PAY_CHANNEL_GOOGLE;
    }

    /**
     * 购买时的价格，未购买过的商品为 0
     */
    public float getProductPrice(String productId) {
        PayGoogleBean bean = cachedBean(productId);
        // The cached price is a boxed number. A missing bean or a null price both give 0.
        return bean == null || bean.getPrice() == null ? 0f : bean.getPrice();
    }

    public String getProductName(String productId) {
        PayGoogleBean bean = cachedBean(productId);
        return bean == null ? "" : bean.getProductName();
    }

    /**
     * 1 消耗品，2 非消耗品，3 订阅；未购买过的商品为 0
     */
    public int getProductType(String productId) {
        PayGoogleBean bean = cachedBean(productId);
        // A missing bean or a null type both give 0, which falls outside the 1 to 3 range.
        return bean == null || bean.getType() == null ? 0 : bean.getType();
    }

    private PayGoogleBean cachedBean(String productId) {
        GooglePayManager pay = googlePay;
        if (pay == null || productId == null) {
            return null;
        }
        List<PayGoogleBean> beans = pay.getPayCache().get(productId);
        // Uses the last entry of the product's cached list. A missing or empty list gives null,
        // and callers then fall back to their defaults.
        return beans == null || beans.isEmpty() ? null : beans.get(beans.size() - 1);
    }
}
