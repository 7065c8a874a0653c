/*
 * Response model for a list of order records: the fields inherited from NetResultBean plus a list
 * of DataDTO entries, one per order. @Keep stops code shrinking from removing or renaming these
 * classes, so the field names stay as declared. Some fields have getters but no setters, so only
 * code that writes the fields directly can fill them.
 */
package com.common.pay.bean;

import androidx.annotation.Keep;

import com.common.pay.NetResultBean;

import java.util.List;

@Keep
public class PayOrderInfoListOutV3 extends NetResultBean {
    /**
     * Null until set, so callers must handle a missing list as well as an empty one.
     */
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * One order record. Plain fields with accessors and no logic.
     */
    @Keep
    public static class DataDTO {
        /**
         * 订单号
         */
        private String orderNo;
        /**
         * 商品ID
         */
        private String prodId;
        /**
         * 商品数量
         */
        private int prodNum;
        /**
         * 应用ID
         */
        private String dbtId;
        /**
         * 用户ID
         */
        private String userId;
        /**
         * 设备ID
         */
        private String deviceId;
        /**
         * 应用包名
         */
        private String pkg;
        /**
         * 发货状态
         */
        private int shipStatus;
        /**
         * 币种
         */
        private String currency;
        /**
         * 价格
         */
        private String amount;
        /**
         * 支付状态
         */
        private long payStatus;
        /**
         * 原始第三方订单号
         */
        private String origThirdOrderNo;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getProdId() {
            return prodId;
        }

        public void setProdId(String prodId) {
            this.prodId = prodId;
        }

        /**
         * prodNum has no setter in this class and stays 0 unless written to the field directly.
         */
        public int getProdNum() {
            return prodNum;
        }

        /**
         * The accessor name differs from the field: getAppId and setAppId read and write dbtId.
         */
        public String getAppId() {
            return dbtId;
        }

        public void setAppId(String dbtId) {
            this.dbtId = dbtId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getPkg() {
            return pkg;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        /**
         * No setter. Stays 0 unless written to the field directly.
         */
        public int getShipStatus() {
            return shipStatus;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        /**
         * Held as a long, unlike shipStatus, which is an int.
         */
        public long getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(long payStatus) {
            this.payStatus = payStatus;
        }

        /**
         * No setter, so it stays null unless written to the field directly.
         */
        public String getOrigThirdOrderNo() {
            return origThirdOrderNo;
        }
    }
}
