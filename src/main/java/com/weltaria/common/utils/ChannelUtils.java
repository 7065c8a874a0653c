/*
 * Reads per-channel switches from the build configuration through ConstantReader.getAdsBoolean;
 * each key is passed false as the default value.
 */
package com.weltaria.common.utils;

import app.helper.ConstantReader;

/**
 * 渠道相关的开关，按各渠道包的打包配置读取
 */
public class ChannelUtils {

    /**
     * 协议页面是否使用在线页面（反馈页的在线模式），默认使用本地或在线参数给的地址
     */
    public static boolean useOnlinePolicyPage() {
        return ConstantReader.getAdsBoolean("useOnlinePolicyPage", false);
    }

    /**
     * 该渠道是否禁止收集个人信息
     */
    public static boolean isCollectForbidden() {
        return ConstantReader.getAdsBoolean("isCollectForbidden", false);
    }
}
