/*
 * Ordered stages of a purchase order's processing, each with a numeric code from 0 to 4 and a
 * Chinese description.
 */
package com.weltaria.ad;

public enum DBTGoogleMachineEnum {
    INIT(0,"初始化"),
    PAY_SUCCESS(1,"支付成功"),
    SERVER_SUCCESS(2,"通知服务器成功"),
    EVENT_SUCCESS(3,"触发统计成功"),
    CONSUME(4,"消耗成功");

    public int code;

    public String msg;

    DBTGoogleMachineEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
