/*
 * Declares one call whose parameters match ReportAppPurchaseProvider.reportAdsRevenue exactly.
 */
package com.common.route.ads.aro;

/**
 * 广告收益上报 Firebase 的服务，PurchaseRevenueReport 通过 ServiceLocator 获取（可不登记）
 */
public interface AroProvider {

    void reportPurchaseToFirebase(float valueMicros, int adPlatform, String adFormat, String adSource, int precisionType);
}
