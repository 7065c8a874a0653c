package com.common.pay.response;

import com.common.pay.NetResultBean;

/**
 * 退款订单查询 /PayServer/refund/orderList 的响应
 */
public class PayQryRefundProductOut extends NetResultBean {
}
