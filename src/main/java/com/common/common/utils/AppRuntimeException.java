package com.common.common.utils;

/**
 * SDK 内部抛出的运行时异常
 */
public class AppRuntimeException extends RuntimeException {

    public AppRuntimeException(String message) {
        super(message);
    }
}
