/*
 * Serializable record of one Google purchase, updated through setters as the order moves through
 * the GoogleMachineEnum states. The boxed price and type start at 0 but accept null through their
 * setters. The int fields default to 0, so a new bean starts in INIT with purchaseType 0.
 * acknowledged and quantity can only be set, and they are visible only through toString.
 */
package com.common.ad;

import java.io.Serializable;

/**
 * 缓存的 Google 订单记录。字符串初始为 ""，数字为 0，setter 未传 null 时 getter 不返回 null
 */
public class PayGoogleBean implements Serializable {

    // 商品id
    private String proId = "";
    // 商品名称
    private String productName = "";
    // 商品价格
    private Float price = 0.0f;
    // 道具类型：1 消耗品，2 非消耗品，3 订阅
    private Integer type = 0;

    private String payOrderNo = "";

    private String googleToken = "";
    // 订单当前状态，见 GoogleMachineEnum
    private int stateMachine;

    private String version = "";

    private String platOrderNo = "";
    // 0：订单号来自 Google（obfuscatedProfileId），1：本地找回或新生成
    private int purchaseType;

    private boolean acknowledged;

    private int quantity;

    public int getStateMachine() {
        return stateMachine;
    }

    /**
     * Takes a plain int rather than the enum, so any value is accepted; pass a GoogleMachineEnum
     * code such as PAY_SUCCESS.code (1).
     */
    public void setStateMachine(int stateMachine) {
        this.stateMachine = stateMachine;
    }

    public Float getPrice() {
        return price;
    }

    /**
     * Boxed Float, so setPrice(null) is stored and getPrice then returns null. Callers that unbox
     * must check for null first.
     */
    public void setPrice(Float price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }

    public void setPayOrderNo(String payOrderNo) {
        this.payOrderNo = payOrderNo;
    }

    public String getGoogleToken() {
        return googleToken;
    }

    public void setGoogleToken(String googleToken) {
        this.googleToken = googleToken;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Boxed like price: setType(null) makes getType return null.
     */
    public void setType(Integer type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPlatOrderNo() {
        return platOrderNo;
    }

    public void setPlatOrderNo(String platOrderNo) {
        this.platOrderNo = platOrderNo;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public String toString() {
        // Lists every field except googleToken, so printing the bean never shows the token.
        return "PayGoogleBean{" +
                "proId='" + proId + '\'' +
                ", productName='" + productName + '\'' +
                ", price=" + price +
                ", type=" + type +
                ", payOrderNo='" + payOrderNo + '\'' +
                ", stateMachine=" + stateMachine +
                ", version='" + version + '\'' +
                ", platOrderNo='" + platOrderNo + '\'' +
                ", purchaseType=" + purchaseType +
                ", acknowledged=" + acknowledged +
                ", quantity=" + quantity +
                '}';
    }
}
