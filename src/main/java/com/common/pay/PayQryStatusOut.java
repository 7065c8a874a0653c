/*
 * Getter only. data stays null when the response lacks it, so callers must check it before
 * iterating.
 */
package com.common.pay;

import com.common.pay.bean.PayOrderInfoListOutV3;

import java.util.List;

/**
 * v2 订单状态查询 qryOrderStatus.do 的响应：data 为所查的每个订单（payStatus 20 为已支付）
 */
public class PayQryStatusOut extends NetResultBean {
    /** 订单记录，字段同 PayOrderInfoListOutV3 */
    private List<PayOrderInfoListOutV3.DataDTO> data;

    public List<PayOrderInfoListOutV3.DataDTO> getData() {
        return data;
    }
}
