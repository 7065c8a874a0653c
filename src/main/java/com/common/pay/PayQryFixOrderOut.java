/*
 * Getter only. data stays null when the response lacks it, so check it before iterating.
 */
package com.common.pay;

import com.common.pay.bean.PayOrderInfoListOutV3;

import java.util.List;

/**
 * v2 补单查询 qryFixOrder.do 的响应：data 为本用户或本设备已验单、未上报发货的订单
 */
public class PayQryFixOrderOut extends NetResultBean {
    /** 订单记录，字段同 PayOrderInfoListOutV3 */
    private List<PayOrderInfoListOutV3.DataDTO> data;

    public List<PayOrderInfoListOutV3.DataDTO> getData() {
        return data;
    }
}
