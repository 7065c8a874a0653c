/*
 * Mutable holder filled through setters. Only sku has a getter, so the other values leave the
 * object only through its serialized fields.
 */
package com.common.ad;

/**
 * Google Play 商品信息，以 JSON 交给游戏：价格为去掉货币符号的数字部分
 */
public class ProductInfo {

    private String sku;
    private String title;
    private String description;
    private String price;
    private String priceCountryCode;
    private String priceCountryApiCode;
    private String priceCountryApiType;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Stores the string as given; any stripping of the currency symbol must happen before this
     * call.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceCountryCode(String priceCountryCode) {
        this.priceCountryCode = priceCountryCode;
    }

    public void setPriceCountryApiCode(String priceCountryApiCode) {
        this.priceCountryApiCode = priceCountryApiCode;
    }

    public void setPriceCountryApiType(String priceCountryApiType) {
        this.priceCountryApiType = priceCountryApiType;
    }
}
