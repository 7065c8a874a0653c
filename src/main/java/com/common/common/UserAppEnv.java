package com.common.common;

import jni.NativeEncoder;

/**
 * 宿主运行环境：本地加密库的入口。jniCall 把数据交给本地库按模式处理（"3" 为请求参数加密），返回结果文本
 */
public class UserAppEnv {

    private static final UserAppEnv appEnv = new UserAppEnv();

    private UserAppEnv() {
    }

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    public String jniCall(String mode, String data) {
        return NativeEncoder.call(mode, data);
    }
}
