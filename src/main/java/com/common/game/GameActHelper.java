package com.common.game;

import app.diagnostics.ChannelInfo;
import app.diagnostics.PriceFormatter;

/**
 * 游戏页的公共信息
 */
public class GameActHelper {

    /**
     * 应用的地区版本（manifest 的 CHANNEL_LOCAL），未配置为 0
     */
    public static int getAppLocal() {
        return PriceFormatter.toInt(ChannelInfo.getInstance().getLocal(), 0);
    }
}
