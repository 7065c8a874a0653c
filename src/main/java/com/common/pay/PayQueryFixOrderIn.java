/*
 * Setter-only holder that identifies whose unfinished orders to fetch, by app, channel, package,
 * version, device and user. Each field name is sent as a parameter name, and unset fields stay
 * null.
 */
package com.common.pay;

/**
 * v2 补单查询请求 /PayServer/pay/qryFixOrder.do：字段名即请求参数名
 */
public class PayQueryFixOrderIn {

    /**
     * applicationId and appId are separate fields, and both are sent.
     */
    private String applicationId;
    private String appId;
    private String chnl;
    private String pkg;
    private String appVer;
    private String deviceId;
    private String userId;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
