/*
 * Setter-only holder. orderNos must be joined beforehand, for example "A1,A2" for two orders.
 * Unset fields stay null.
 */
package com.common.pay;

/**
 * v2 订单状态查询 /PayServer/pay/qryOrderStatus.do，orderNos 以逗号分隔：字段名即请求参数名
 */
public class PayQryStatusIn {

    private String applicationId;
    private String appId;
    private String orderNos;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrderNos(String orderNos) {
        this.orderNos = orderNos;
    }
}
