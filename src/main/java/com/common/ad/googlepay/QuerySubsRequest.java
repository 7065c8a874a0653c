/*
 * Holds the request body for the legacy subscription status query, which
 * QuerySubsHelper.querySubsLegacy fills through the setters. String fields start as empty strings,
 * so any field the caller skips holds "" rather than null. spList stays null until it is set.
 */
package com.common.ad.googlepay;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class QuerySubsRequest {
    private String pkg = "";
    private String dbtId = "";
    private String gameId = "";
    private String appVer = "";
    private String chnl = "";
    private String model = "";
    /**
     * os is fixed at 1 because it has no setter, so every request carries the same value.
     */
    private int os = 1;
    private String osVer = "";
    private String deviceId = "";
    private String instVer = "";
    /**
     * Each QueryItem pairs a purchase token with its subscription id, and the list reference is
     * stored as given.
     */
    private List<QueryItem> spList;

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    /**
     * The appId accessors read and write the field dbtId, so anything that works from field names
     * sees dbtId, not appId.
     */
    public String getAppId() {
        return dbtId;
    }

    public void setAppId(String appId) {
        this.dbtId = appId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getChnl() {
        return chnl;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInstVer() {
        return instVer;
    }

    public void setInstVer(String instVer) {
        this.instVer = instVer;
    }

    public List<QueryItem> getSpList() {
        return spList;
    }

    public void setSpList(List<QueryItem> spList) {
        this.spList = spList;
    }

    /**
     * Kept for the same reason as the outer class; both of its fields default to null.
     */
    @Keep
    public static class QueryItem {
        private String purchaseToken;
        private String subscriptionId;

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public String getSubscriptionId() {
            return subscriptionId;
        }

        public void setSubscriptionId(String subscriptionId) {
            this.subscriptionId = subscriptionId;
        }

        @Override
        public String toString() {
            // The outer toString uses this to print each element of spList.
            return "{" +
                    "purchaseToken='" + purchaseToken + '\'' +
                    ", subscriptionId='" + subscriptionId + '\'' +
                    '}';
        }
    }


    @Override
    public String toString() {
        // Labels dbtId as appId, matching the accessors, and prints gameId without quotes; a null
        // spList prints as "null".
        return "QuerySubsRequest{" +
                "pkg='" + pkg + '\'' +
                ", spList=" + spList +
                ", appId='" + dbtId + '\'' +
                ", gameId=" + gameId +
                ", appVer='" + appVer + '\'' +
                ", chnl='" + chnl + '\'' +
                ", model='" + model + '\'' +
                ", os=" + os +
                ", osVer='" + osVer + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", instVer='" + instVer + '\'' +
                '}';
    }
}
