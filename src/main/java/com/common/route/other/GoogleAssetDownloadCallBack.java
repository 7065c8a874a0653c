/*
 * Has only a failure method, which receives the module name and an error code.
 */
package com.common.route.other;

/**
 * 资源下载结果回调
 */
public interface GoogleAssetDownloadCallBack {
    void downloadFailCallBack(String moduleName, int errorCode);
}
