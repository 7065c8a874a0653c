/*
 * Mutable row object with public fields. Its string fields start as empty text rather than null,
 * so a fresh instance writes empty strings to the database.
 */
package com.common.pay;

/**
 * 订单库的一行：本地订单号、Google 订单号、商品、价格、订单签名、支付状态与服务器状态
 */
public class PayData {
    public String orderNum = "";
    public String pltOrderNum = "";
    public String productId = "";
    public String productDesc = "";
    public float productPrice;
    public String orderSign = "";
    // 见 PaySqliteHelper.PayStatus
    public int status;
    // 1：服务器已确认
    public int serverStatus;
}
