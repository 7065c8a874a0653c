package app.payapi;

import android.content.Context;

import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;

import app.net.ResultCallback;

/**
 * 支付服务器的订单接口：v3 为 app.pay2.OrderPayManager，v2 为 app.pay.PayApi，由 PayApiFactory 选择
 */
public interface PayApi {

    /**
     * 下单，结果为订单号与签名（v2 PayNewOrderOut，v3 服务器下单时 PayNewOrderOutV3）
     */
    void preOrder(Context context, String productId, String productName, String body, float productPrice,
                  String payChannel, String ext, String promoDesc, ResultCallback callback);

    /**
     * 支付成功后由服务器验单
     */
    void verifyOrder(String payChannel, String orderNo, String thirdOrderNo, String productId, int productType,
                     String credentials, int prodNum, String userId, ResultCallback<PayVerifyOrderNoResponse> callback);

    void queryPendingOrder(Context context, ResultCallback<PayQryPendingOrderOutV3> callback);

    void queryFixOrder(Context context, ResultCallback<PayQryFixOrderOut> callback);

    /**
     * 发货结果
     */
    void markShipped(String orderNo, String productId, String productName, ResultCallback<NetResultBean> callback);

    void upSendStatus(String orderNo, String status, String platOrderNo, String resMsg, String receipt,
                      ResultCallback<NetResultBean> callback);

    /**
     * 支付结果上报
     */
    void upResendResult(String orderNo, String productId, String payStatus, String thirdOrderNo, String payTime,
                        String payChannel, float amount, String currency, String ext, int resendCount,
                        ResultCallback<NetResultBean> callback);

    void upyRefundProductResult(String orderNo, ResultCallback<NetResultBean> callback);

    /**
     * 订单状态，多个订单号以逗号分隔
     */
    void queryPayStatus(String orderNos, ResultCallback callback);

    void queryRefundProduct(Context context, ResultCallback<PayQryRefundProductOut> callback);
}
