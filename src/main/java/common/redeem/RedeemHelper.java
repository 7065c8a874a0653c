/*
 * Static helpers that look up a RedeemProvider from ServiceLocator on every call and pass the
 * request and callback to it. When no provider is registered, the call does nothing and the
 * callback is never invoked.
 */
package common.redeem;

import com.common.route.redeem.RedeemCallback;
import com.common.route.redeem.RedeemProvider;

import locator.ServiceLocator;

public class RedeemHelper {

    public static void fetchAllInfo(RedeemCallback callback) {
        RedeemProvider provider = ServiceLocator.getInstance().getService(RedeemProvider.class);
        if (provider != null) {
            provider.redeemGetAllInfo(callback);
        }
    }

    public static void fetchCode(String code, RedeemCallback callback) {
        RedeemProvider provider = ServiceLocator.getInstance().getService(RedeemProvider.class);
        if (provider != null) {
            provider.redeemGetCode(code, callback);
        }
    }

    public static void verifyCode(String code, RedeemCallback callback) {
        RedeemProvider provider = ServiceLocator.getInstance().getService(RedeemProvider.class);
        if (provider != null) {
            provider.redeemVerifyCode(code, callback);
        }
    }

    /**
     * Both codes are passed to the provider's redeemOffCode.
     */
    public static void cancelCode(String code, String giftCode, RedeemCallback callback) {
        RedeemProvider provider = ServiceLocator.getInstance().getService(RedeemProvider.class);
        if (provider != null) {
            provider.redeemOffCode(code, giftCode, callback);
        }
    }
}
