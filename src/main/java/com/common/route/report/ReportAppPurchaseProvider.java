/*
 * Declares init, ad revenue reporting with platform, format, source and precision, and a single
 * combined ad and pay revenue value.
 */
package com.common.route.report;

/**
 * 广告与内购收益上报服务，ReportPurchaseHelper 通过 ServiceLocator 获取
 */
public interface ReportAppPurchaseProvider {

    void init();

    void reportAdsRevenue(float valueMicros, int adPlatform, String adFormat, String adSource, int precisionType);

    void reportAdsAndPayRevenue(float valueMicros);
}
