/*
 * Reports two subscription-query statistics events through one eagerly created singleton. Both
 * public methods pass through report, which builds the same four-key map and differs only in the
 * event name given to StatisticsHelper.
 */
package com.common.pay;

import java.util.HashMap;

import torrotra.StatisticsHelper;

/**
 * 支付模块的统计事件：订阅状态查询的重试与完成
 */
public class PayStatisticUtil {

    private static final PayStatisticUtil INSTANCE = new PayStatisticUtil();

    public static PayStatisticUtil getInstance() {
        return INSTANCE;
    }

    public void querySubsRetryEvent(String sku, String orderNo, int status, String expiry) {
        report("pay_query_subs_retry", sku, orderNo, status, expiry);
    }

    public void querySubsCompleteEvent(String sku, String orderNo, int status, String expiry) {
        report("pay_query_subs_complete", sku, orderNo, status, expiry);
    }

    private void report(String event, String sku, String orderNo, int status, String expiry) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sku", sku);
        // Null order number and expiry become empty strings, so those keys never carry null; sku
        // is put as given, even when null.
        params.put("order_no", orderNo == null ? "" : orderNo);
        params.put("status", status);
        params.put("expiry", expiry == null ? "" : expiry);
        StatisticsHelper.logWithAttribute(event, params);
    }
}
