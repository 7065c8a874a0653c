package com.common.ad;

/**
 * Google 订单的状态机：INIT 0 → PAY_SUCCESS 1 → SERVER_SUCCESS 2 → EVENT_SUCCESS 3 → CONSUME 4；
 * PAY_FAIL 为已放弃的订单，低于所有支付后的状态
 */
public enum GoogleMachineEnum {
    PAY_FAIL(-1, "支付失败"),
    INIT(0, "初始化"),
    PAY_SUCCESS(1, "支付成功"),
    SERVER_SUCCESS(2, "通知服务器成功"),
    EVENT_SUCCESS(3, "触发统计成功"),
    CONSUME(4, "消耗成功");

    public final int code;

    public final String msg;

    GoogleMachineEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
