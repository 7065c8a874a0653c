/*
 * Every call is keyed by module name. A download reports only failures through its callback, and
 * the sizes come back as longs alongside the module path.
 */
package com.common.route.other;

/**
 * Google Play 资源分发服务，GoogleAssetHelper 通过 ServiceLocator 获取
 */
public interface GoogleAssetDeliveryProvider {

    void downloadGoogleAsset(String moduleName, GoogleAssetDownloadCallBack callBack);

    long getGoogleAssetDownloadSize(String moduleName);

    long getGoogleAssetTotalSize(String moduleName);

    String getGoogleAssetPath(String moduleName);
}
