/*
 * Holds one v2 payment result upload. It has setters and no getters, and no setter checks its
 * input, so any string field left unset stays null.
 */
package com.common.pay;

/**
 * v2 支付结果上报 /PayServer/pay/upPayResultNew.do：字段名即请求参数名
 */
public class PayUpResultIn {

    private String appId;
    private String orderNo;
    private String payStatus;
    private String payDate;
    private String platOrderNo;
    private String resMsg;
    private String receipt;
    /**
     * amount is a primitive float, so it is 0.0 when never set and can never be absent.
     */
    private float amount;
    private String currency;
    /**
     * prodNum is an int that defaults to zero when never set.
     */
    private int prodNum;
    /**
     * orderType is a String here but an int in VerifyOrderIn, so the same value is set with
     * different types on the two requests.
     */
    private String orderType;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setProdNum(int prodNum) {
        this.prodNum = prodNum;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
