/*
 * Response of the v3 pending-order query. It reuses the record type of PayOrderInfoListOutV3 and
 * carries no @Keep annotation.
 */
package com.common.pay.bean;

import com.common.pay.NetResultBean;

import java.util.List;

/**
 * v3 待处理订单查询 list/pending 的响应：data 为本用户或本设备已验单、未上报发货的订单
 */
public class PayQryPendingOrderOutV3 extends NetResultBean {
    /** 订单记录，字段同 PayOrderInfoListOutV3 */
    private List<PayOrderInfoListOutV3.DataDTO> data;

    public List<PayOrderInfoListOutV3.DataDTO> getData() {
        return data;
    }
}
