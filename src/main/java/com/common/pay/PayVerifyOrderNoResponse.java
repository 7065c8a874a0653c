package com.common.pay;

/**
 * 验单（v2 OrderToVerify、v3 verifyOrder / purchaseOrder）的响应：code "0" 为验单通过
 */
public class PayVerifyOrderNoResponse extends NetResultBean {
}
