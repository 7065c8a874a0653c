/*
 * Holds one v2 order verification request through setters only. It implements Serializable, so any
 * field added later must also be serializable.
 */
package com.common.pay;

import java.io.Serializable;

/**
 * v2 验单请求 /PayServer/payAuth/OrderToVerify：字段名即请求参数名
 */
public class VerifyOrderIn implements Serializable {

    private String chnl;
    private String orderNo;
    private String platOrderNo;
    /**
     * quantity is a primitive int, so when it is never set it is zero rather than missing.
     */
    private int quantity;
    private String productId;
    /**
     * orderType is an int here, unlike the String field in PayUpResultIn, and it defaults to zero
     * when never set.
     */
    private int orderType;
    private String credentials;
    private String pkgName;
    private String group;
    private String userId;
    /**
     * Every String field, this one included, stays null unless its setter is called.
     */
    private String clientId;

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
