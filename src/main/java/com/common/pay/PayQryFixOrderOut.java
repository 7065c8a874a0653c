package com.common.pay;

/**
 * v2 补单查询 qryFixOrder.do 的响应
 */
public class PayQryFixOrderOut extends NetResultBean {
}
