package com.android.volley;

/**
 * 网络请求拦截器：VolleySingleton 创建的请求队列在发送请求时，对被拦截模块的请求回调各阶段结果
 */
public interface RequestIntercepter {

    /**
     * 是否拦截该请求
     *
     * @param url    请求地址
     * @param module 业务模块名称，见 {@link BizStringRequest#getBizName()}
     */
    boolean isRequestOnIntercept(String url, String module);

    /**
     * 服务器返回了错误状态码
     */
    void networkOnCodeFail(String url, String page, String desc, String host, int code, String data);

    /**
     * 请求失败（无服务器响应）
     */
    void networkOnFail(String url, String page, String desc, int code, String data);

    /**
     * 请求开始，data 为请求体
     */
    void networkOnStart(String url, String page, String data);

    /**
     * 请求成功，size 为响应字节数，data 为响应内容
     */
    void networkOnSuccess(String url, String page, int size, String data);

    /**
     * 请求超时
     */
    void networkOnTimeoutFail(String url, String page, String desc, int code, String data);

    /**
     * 网络是否可达，不可达时请求直接失败
     */
    boolean isNetworkReachable();
}
