/*
 * Registers a new PayProviderImpl under PayProvider in the shared ServiceLocator.
 */
package app.registry;

import locator.ServiceLocator;
import app.pay.PayProviderImpl;

import com.common.route.pay.PayProvider;

// 支付
public final class PayRegistrar {
    public void register() {
        ServiceLocator.getInstance().addProvider(PayProvider.class, new PayProviderImpl());
    }
}
