/*
 * Reads one build-time switch through ConstantReader.getAdsBoolean, passing false as the default.
 */
package com.weltaria.common.utils;

import app.helper.ConstantReader;

/**
 * 应用的功能开关
 */
public class AppStateUtil {

    /**
     * 是否使用新版反馈/协议页面（FeedBackActNew），按打包配置 useNewFeedback，默认旧版
     */
    public static boolean useNewFeedback() {
        return ConstantReader.getAdsBoolean("useNewFeedback", false);
    }
}
