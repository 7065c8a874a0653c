package app.pay;

import com.common.route.pay.PayProvider;

/**
 * 支付服务实现，由 PayRegistrar 注册
 */
public class PayProviderImpl implements PayProvider {
}
