/*
 * Response of the v3 pre-order call, read as getData().getOrderNo(). @Keep stops code shrinking
 * from renaming the fields.
 */
package com.common.pay.bean;

import androidx.annotation.Keep;

import com.common.pay.NetResultBean;

/**
 * v3 预下单 preOrder 的响应：data 为服务器生成的订单号与订单签名
 */
@Keep
public class PayNewOrderOutV3 extends NetResultBean {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    @Keep
    public static class DataDTO {
        private String orderNo;
        /**
         * orderSign has no getter, so callers can only read the order number.
         */
        private String orderSign;

        public String getOrderNo() {
            return orderNo;
        }
    }
}
