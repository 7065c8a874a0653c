/*
 * All four redeem calls answer through the same RedeemCallback type; redeemOffCode also takes a
 * gift code.
 */
package com.common.route.redeem;

/**
 * 兑换码服务，RedeemHelper 通过 ServiceLocator 获取
 */
public interface RedeemProvider {

    void redeemGetAllInfo(RedeemCallback callback);

    void redeemGetCode(String code, RedeemCallback callback);

    void redeemVerifyCode(String code, RedeemCallback callback);

    void redeemOffCode(String code, String giftCode, RedeemCallback callback);
}
