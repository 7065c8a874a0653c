/*
 * Upload contract used by the statistics classes. EventStatistic sends "event" bodies and
 * UserInfoStatistic sends "userinfo" bodies, each with forceRequest false and a null factory and
 * extra. Both callers ignore the returned string and count any thrown exception as a failed send.
 * EventStatistic then requeues the events and UserInfoStatistic keeps the pending info.
 */
package com.common.newstatistic.utils;

import org.json.JSONException;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

/**
 * ND 统计的上传通道：由接入方实现，把一个请求体发到服务器；服务器不可用时抛 ServiceUnavailableException
 */
public interface RemoteService {

    /**
     * @param bizFlag      业务标识（event / ads / userinfo）
     * @param content      JSON 请求体
     * @param forceRequest 是否强制请求
     * @param customFactory 自定义 SSL，可为 null
     * @param extra        附加信息，可为 null
     * @return 服务器的结果
     */
    String sendRequest(String bizFlag, String content, boolean forceRequest, SSLSocketFactory customFactory, String extra)
            throws IOException, JSONException, ServiceUnavailableException;

    /**
     * 服务器返回失败或不可用
     */
    class ServiceUnavailableException extends Exception {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
