package com.common.common.net;

/**
 * 网络请求结果回调
 */
public interface NetCallback<T> {
    void onSuccess(T result);

    void onFailed(String errorCode, String errorMsg);
}
