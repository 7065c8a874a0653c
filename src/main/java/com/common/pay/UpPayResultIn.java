/*
 * Holds one v2 resend result upload. It carries applicationId and appId as two separate fields and
 * has setters only, so any field left unset stays null.
 */
package com.common.pay;

/**
 * v2 补发结果上报 /PayServer/pay/upResendResult.do：字段名即请求参数名
 */
public class UpPayResultIn {

    private String applicationId;
    private String appId;
    private String orderNo;
    private String result;
    private String failMsg;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
