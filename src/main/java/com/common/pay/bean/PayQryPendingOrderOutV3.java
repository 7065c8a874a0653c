package com.common.pay.bean;

import com.common.pay.NetResultBean;

/**
 * v3 待处理订单查询 list/pending 的响应
 */
public class PayQryPendingOrderOutV3 extends NetResultBean {
}
