/*
 * Serializable record of one in-app purchase order. It holds the product id, name, price and item
 * type, two order numbers, the Play purchase token, a version string and the order's current
 * processing stage. Every object field starts non-null (empty strings, price 0.0 and type 0), so a
 * fresh bean holds no nulls until a setter passes one in. stateMachine starts at 0.
 */
package com.weltaria.ad;

import java.io.Serializable;

public class DBTGoogleBean implements Serializable {

    // 商品id
    private String proId = "";
    // 商品名称
    private String productName = "";
    // 商品价格
    private Float price = 0.0f;
    // 道具类型
    private Integer type = 0;

    private String dbtOrderNo = "";

    private String googleToken = "";
    // 订单当前状态
    private int stateMachine;

    private String version = "";

    private String platOrderNo = "";

    // getter and setter ...
    public int getStateMachine() {
        return stateMachine;
    }

    public void setStateMachine(int stateMachine) {
        this.stateMachine = stateMachine;
    }

    public Float getPrice() {
        return price;
    }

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

    public String getDbtOrderNo() {
        return dbtOrderNo;
    }

    public void setDbtOrderNo(String dbtOrderNo) {
        this.dbtOrderNo = dbtOrderNo;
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

    /**
     * Prints every field, the purchase token included, and wraps the string values in single
     * quotes.
     */
    @Override
    public String toString() {
        return "DBTGoogleBean{" +
                "proId='" + proId + '\'' +
                ", productName='" + productName + '\'' +
                ", price=" + price +
                ", type=" + type +
                ", dbtOrderNo='" + dbtOrderNo + '\'' +
                ", googleToken='" + googleToken + '\'' +
                ", stateMachine=" + stateMachine +
                ", version='" + version + '\'' +
                ", platOrderNo='" + platOrderNo + '\'' +
                '}';
    }
}
