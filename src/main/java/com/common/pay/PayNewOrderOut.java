/*
 * Adds orderNo and orderSign to code and msg. The setters let a locally generated order fill the
 * same object without a server response.
 */
package com.common.pay;

/**
 * 下单结果（v2 newOrder，或 v3 本地生成的订单号）：订单号与订单签名
 */
public class PayNewOrderOut extends NetResultBean {
    private String orderNo;
    private String orderSign;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }
}
