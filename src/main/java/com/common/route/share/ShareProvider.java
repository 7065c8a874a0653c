package com.common.route.share;

/**
 * 分享服务接口，由 ShareRegistrar 注册到 ServiceLocator，ShareHelper 调用
 */
public interface ShareProvider {

    /**
     * 分享服务初始化
     */
    void init();

    /**
     * 按默认分享类型分享
     */
    void shareApp(int platform, String imagePathUrl, String imgid, String logid, String[] from);

    /**
     * 按指定分享类型分享
     */
    void shareApp(int platform, String imagePathUrl, String imgid, String logid, String[] from, int shareType);
}
