/*
 * Picks the payment implementation: OrderPayManager when the enablePayApiV3 flag is set, otherwise
 * app.pay.PayApi.
 */
package app.payapi;

import app.diagnostics.PriceFormatter;

import app.helper.ConstantReader;

import com.common.common.ErrorReporter;


import app.pay2.OrderPayManager;


public class PayApiFactory {
    public static PayApi create() {
        if (enablePayApiV3) {
            return new OrderPayManager();
        } else {
            return new app.pay.PayApi();
        }
    }
    /**
     * Computed once when the class loads. The online value is parsed, with the local
     * enablePayApiV3 setting (default 0) as toInt's fallback, and only a result of 1 enables
     * OrderPayManager.
     */
    public static boolean enablePayApiV3 = PriceFormatter.toInt(ErrorReporter.getOnlineConfigParams("enable_pay_api_v3"), ConstantReader.getAdsInt("enablePayApiV3", 0)) == 1;
}
