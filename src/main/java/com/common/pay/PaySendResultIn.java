/*
 * Setter-only holder that reports the delivery result of one order. Each field name is sent as a
 * parameter name. Every value, status and finishDate included, is a string whose format is set by
 * the caller.
 */
package com.common.pay;

/**
 * v2 发货结果上报 /PayServer/pay/upSendResultNew.do：字段名即请求参数名
 */
public class PaySendResultIn {

    private String applicationId;
    private String appId;
    private String orderNo;
    /**
     * Text, not an int. No check here restricts it to particular values.
     */
    private String status;
    private String platOrderNo;
    private String finishDate;
    private String resMsg;
    private String receipt;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }
}
