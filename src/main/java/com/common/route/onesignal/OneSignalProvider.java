/*
 * Declares one call with no arguments that initializes the push SDK.
 */
package com.common.route.onesignal;

/**
 * OneSignal 推送服务，PushBridge 通过 ServiceLocator 获取
 */
public interface OneSignalProvider {

    void initSDK();
}
