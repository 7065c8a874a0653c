/*
 * Response model for a v3 subscription query, read through getters after parsing. Each list entry
 * describes one subscription by product, purchase token, order number, expiry flag and period end.
 */
package com.common.ad.googlepay.bean;

import androidx.annotation.Keep;

import com.common.pay.NetResultBean;

import java.util.List;

/**
 * v3 订阅查询的响应：data.payOrderDtoList 每项为一个订阅的状态，字段名即服务器的键
 */
@Keep
public class QuerySubsResponseV3 extends NetResultBean {

    /**
     * May be null when the response carries no data, and getPayOrderDtoList may also return null,
     * so check both.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    @Keep
    public static class DataDTO {

        private List<PayOrderDtoListDTO> payOrderDtoList;

        public List<PayOrderDtoListDTO> getPayOrderDtoList() {
            return payOrderDtoList;
        }

        @Keep
        public static class PayOrderDtoListDTO {
            private String prodId;
            private String purchaseToken;
            private String orderNo;
            // 0 未过期，1 已过期
            private int isExpired;
            // 到期时间 yyyy-MM-dd HH:mm:ss
            private String endTimeOfPeriod;

            public String getProdId() {
                return prodId;
            }

            public String getPurchaseToken() {
                return purchaseToken;
            }

            public String getOrderNo() {
                return orderNo;
            }

            /**
             * orderNo is the only field with a setter, so it alone can be replaced after parsing.
             */
            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public int getIsExpired() {
                return isExpired;
            }

            /**
             * Returned as a string, so it must be parsed with the yyyy-MM-dd HH:mm:ss pattern
             * before comparing times.
             */
            public String getEndTimeOfPeriod() {
                return endTimeOfPeriod;
            }

            @Override
            public String toString() {
                // Leaves out purchaseToken, so printing an entry does not show the token.
                return "PayOrderDtoListDTO{prodId='" + prodId + "', orderNo='" + orderNo + "', isExpired=" + isExpired
                        + ", endTimeOfPeriod='" + endTimeOfPeriod + "'}";
            }
        }
    }
}
