package pay.google;

import java.util.HashMap;

/**
 * 游戏（或支付中心）收到的 Google 支付结果：失败、待服务器验单的成功订单、验单后的打点
 */
public interface PayCallback {

    /**
     * 支付失败；sku 为失败的商品（或订单号），code 30001 一般失败，30003 用户取消，40001 上次支付未完成
     */
    void onFail(String sku, int code, String tips, String msg);

    /**
     * 支付成功的订单交服务器验单；验单通过后运行 verifiedRunnable（为 null 时只通知）
     */
    void doServerResult(boolean isSubscribe, HashMap<String, String> params, Runnable verifiedRunnable);

    /**
     * 验单通过后的打点
     */
    void doEvent(HashMap<String, String> params);
}
