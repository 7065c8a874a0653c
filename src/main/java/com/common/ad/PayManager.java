/*
 * Holds only constant tip strings, for when a payment fails, is cancelled or has nothing to
 * restore.
 */
package com.common.ad;

/**
 * 支付失败时给用户的提示文字
 */
public class PayManager {

    public static final String PAY_FAILED_TIPS = "Payment failed, please try again later";

    public static final String USER_CANCELED_TIPS = "Payment cancelled";

    public static final String NO_RESTORABLE_TIPS = "No purchases to restore";
}
