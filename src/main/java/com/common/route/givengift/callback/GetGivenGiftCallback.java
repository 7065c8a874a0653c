/*
 * Receives the gifts as a list of string-to-string maps.
 */
package com.common.route.givengift.callback;

import java.util.List;
import java.util.Map;

/**
 * 赠礼查询结果回调，列表与 GameCallback.getQryGivenGiftCallback 发给游戏的格式相同
 */
public interface GetGivenGiftCallback {

    void onGivenGiftCallback(List<Map<String, String>> gifts);
}
