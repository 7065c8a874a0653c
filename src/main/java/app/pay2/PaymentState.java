package app.pay2;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * 每个商品最近一次支付的状态（是否支付中）和结果（成功，或失败原因），存于 SharedPreferences
 */
public class PaymentState {

    public static final String PURCHASE_FAILED = "purchase_failed";

    private static final String STATE_TAG = "pay_module_pay_state";
    private static final String RESULT_TAG = "pay_module_pay_result";

    public static void updatePayState(boolean paying, String sku) {
        SharedPreferencesUtil.getInstance().setBooleanWithTag(STATE_TAG, sku, paying);
    }

    public static void updatePayResult(boolean success, String sku, String reason) {
        SharedPreferencesUtil.getInstance().setStringWithTag(RESULT_TAG, sku, success ? "success" : reason);
    }
}
