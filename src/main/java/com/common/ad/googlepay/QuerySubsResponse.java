/*
 * Models the reply to a subscription query: the inherited code and message plus a list of Status
 * records, one per subscription, each with package, ids, tokens, start and expiry times and
 * several int fields. Both classes are plain holders with getters, setters and logging-oriented
 * toString overrides, and @Keep stops code shrinking from removing or renaming them so their field
 * names stay as written.
 */
package com.common.ad.googlepay;

import androidx.annotation.Keep;

import com.common.pay.NetResultBean;

import java.io.Serializable;
import java.util.List;

/**
 * Response body for a subscription query; code and msg come from NetResultBean, and each
 * element of spList is one subscription record.
 */
@Keep
public class QuerySubsResponse extends NetResultBean implements Serializable {
    /**
     * Null until setSpList is called; the setter stores the given list reference and the getter
     * returns that same reference, so changing the list changes this response.
     */
    private List<Status> spList;

    public List<Status> getSpList() {
        return spList;
    }

    public void setSpList(List<Status> spList) {
        this.spList = spList;
    }

    /**
     * Every String field starts as "" and every int field as 0, so the getters of a Status whose
     * setters were never called return empty strings rather than null.
     */
    @Keep
    public static class Status {

        private String pkg = "";//应用包名
        private String subscriptionId = "";
        private String purchaseToken = "";
        /**
         * Start and expiry times are kept as strings and nothing here parses them, so callers must
         * parse before comparing them or doing date arithmetic.
         */
        private String startTimeStr = "";//开启时间
        private String expiryTimeStr = "";//到期时间
        /**
         * These int codes are stored exactly as given; this class checks no range or allowed
         * value.
         */
        private int autoRenewing;
        private int paymentState;
        private int cancelReason;

        private String orderId = "";
        private String linkedPurchaseToken = "";

        /**
         * isExpired and insertStatus are ints, not booleans, so callers compare them against
         * numbers rather than testing them as true or false.
         */
        private int isExpired;
        private int insertStatus;

        public String getPkg() {
            return pkg;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        public String getSubscriptionId() {
            return subscriptionId;
        }

        public void setSubscriptionId(String subscriptionId) {
            this.subscriptionId = subscriptionId;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public String getStartTimeStr() {
            return startTimeStr;
        }

        public void setStartTimeStr(String startTimeStr) {
            this.startTimeStr = startTimeStr;
        }

        public String getExpiryTimeStr() {
            return expiryTimeStr;
        }

        public void setExpiryTimeStr(String expiryTimeStr) {
            this.expiryTimeStr = expiryTimeStr;
        }

        public int getAutoRenewing() {
            return autoRenewing;
        }

        public void setAutoRenewing(int autoRenewing) {
            this.autoRenewing = autoRenewing;
        }

        public int getPaymentState() {
            return paymentState;
        }

        public void setPaymentState(int paymentState) {
            this.paymentState = paymentState;
        }

        public int getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(int cancelReason) {
            this.cancelReason = cancelReason;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getLinkedPurchaseToken() {
            return linkedPurchaseToken;
        }

        public void setLinkedPurchaseToken(String linkedPurchaseToken) {
            this.linkedPurchaseToken = linkedPurchaseToken;
        }

        public int getIsExpired() {
            return isExpired;
        }

        public void setIsExpired(int isExpired) {
            this.isExpired = isExpired;
        }

        public int getInsertStatus() {
            return insertStatus;
        }

        public void setInsertStatus(int insertStatus) {
            this.insertStatus = insertStatus;
        }

        @Override
        public String toString() {
            // String fields are single-quoted but int fields are not, so an empty value still
            // shows in logs as pkg='' while an unset int shows as 0; the purchase token is printed
            // in full.
            return "Status{" +
                    "pkg='" + pkg + '\'' +
                    ", subscriptionId='" + subscriptionId + '\'' +
                    ", purchaseToken='" + purchaseToken + '\'' +
                    ", startTimeStr='" + startTimeStr + '\'' +
                    ", expiryTimeStr='" + expiryTimeStr + '\'' +
                    ", autoRenewing=" + autoRenewing +
                    ", paymentState=" + paymentState +
                    ", cancelReason=" + cancelReason +
                    ", orderId='" + orderId + '\'' +
                    ", linkedPurchaseToken='" + linkedPurchaseToken + '\'' +
                    ", isExpired=" + isExpired +
                    ", insertStatus=" + insertStatus +
                    '}';
        }
    }

    /**
     * Prints "null" for spList when it was never set, because spList is converted with
     * String.valueOf.
     */
    @Override
    public String toString() {
        // code and msg are quoted whatever type their getters return, so a code of 200 prints as
        // code='200'.
        return "QuerySubsResponse{" +
                "code='" + this.getCode() + '\'' +
                ", msg='" + this.getMsg() + '\'' +
                ", spList=" + String.valueOf(spList) +
                '}';
    }
}
