/*
 * Order states of a Google purchase, each with an int code.
 */
package com.common.ad;

/**
 * Google 订单的状态机：INIT 0 → PAY_SUCCESS 1 → SERVER_SUCCESS 2 → EVENT_SUCCESS 3 → CONSUME 4；
 * PAY_FAIL 为已放弃的订单，低于所有支付后的状态
 */
public enum GoogleMachineEnum {
    PAY_FAIL(-1),
    INIT(0),
    PAY_SUCCESS(1),
    SERVER_SUCCESS(2),
    EVENT_SUCCESS(3),
    CONSUME(4);

    /**
     * PayGoogleBean keeps the state as this int; its default of 0 equals INIT.
     */
    public final int code;

    GoogleMachineEnum(int code) {
        this.code = code;
    }
}
