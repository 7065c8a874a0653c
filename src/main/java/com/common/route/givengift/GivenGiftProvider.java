/*
 * Delivers queried gifts through GetGivenGiftCallback rather than a return value, and uploads the
 * send result as a message string.
 */
package com.common.route.givengift;

import com.common.route.givengift.callback.GetGivenGiftCallback;

/**
 * 赠礼服务，GivenGiftHelper 通过 ServiceLocator 获取
 */
public interface GivenGiftProvider {

    void getQryGivenGift(GetGivenGiftCallback callback);

    void upSendGivenGiftResult(String callbackMsg);
}
