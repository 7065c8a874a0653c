/*
 * Response of the refund order query. It sits in the response package but uses the same v3 record
 * type as PayQryPendingOrderOutV3.
 */
package com.common.pay.response;

import com.common.pay.NetResultBean;
import com.common.pay.bean.PayOrderInfoListOutV3;

import java.util.List;

/**
 * 退款订单查询 /PayServer/refund/orderList 的响应：data 为本设备已退款、未上报退款处理结果的订单
 */
public class PayQryRefundProductOut extends NetResultBean {
    /** 订单记录，字段同 PayOrderInfoListOutV3 */
    private List<PayOrderInfoListOutV3.DataDTO> data;

    public List<PayOrderInfoListOutV3.DataDTO> getData() {
        return data;
    }
}
