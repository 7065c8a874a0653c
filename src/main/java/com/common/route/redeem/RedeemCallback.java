package com.common.route.redeem;

/**
 * 兑换结果回调：游戏传入，RedeemHelper 原样交给兑换码服务
 */
public interface RedeemCallback {
}
