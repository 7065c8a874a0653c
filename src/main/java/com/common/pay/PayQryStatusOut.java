package com.common.pay;

/**
 * v2 订单状态查询 qryOrderStatus.do 的响应
 */
public class PayQryStatusOut extends NetResultBean {
}
