/*
 * A lazily built singleton that forwards payment events to a GravityEngineProvider found once,
 * when the instance is constructed. onPayEvent sends the five core fields, and onPayEventFull also
 * passes a count and two extra strings to the provider's eight-argument overload. Both methods do
 * nothing when no provider was found.
 */
package app.bridge;

import com.common.route.ge.GravityEngineProvider;

import locator.ServiceLocator;

/**
 * GravityEngine 支付事件桥接类
 */
public class GravityEngineBridge {

    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile GravityEngineBridge instance;
    /**
     * Set only by the constructor, so a provider registered after getInstance first runs is never
     * used.
     */
    private static GravityEngineProvider provider;

    private GravityEngineBridge() {
        provider = ServiceLocator.getInstance().get(GravityEngineProvider.class);
    }

    public static GravityEngineBridge getInstance() {
        if (instance == null) {
            synchronized (GravityEngineBridge.class) {
                if (instance == null) {
                    instance = new GravityEngineBridge();
                }
            }
        }
        return instance;
    }

    /**
     * 支付事件（五参数版本）
     */
    public void onPayEvent(int state, String productId, String price, String currency, String orderId) {
        if (provider != null) {
            provider.onPayEvent(state, productId, price, currency, orderId);
        }
    }

    /**
     * 支付事件（八参数版本）
     */
    public void onPayEventFull(int state, String productId, String price, String currency,
            String orderId, int count, String extra1, String extra2) {
        if (provider != null) {
            provider.onPayEvent(state, productId, price, currency, orderId, count, extra1, extra2);
        }
    }
}
