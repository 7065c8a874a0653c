/*
 * Receives the request type, a result code and a message together.
 */
package com.common.route.privacy;

/**
 * GDPR 同意请求结束的回调
 */
public interface NewGDPRDelegate {
    void onComplete(int requestType, int code, String msg);
}
