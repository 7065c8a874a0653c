/*
 * Declares init, and a check of one value with an index and name that answers through a
 * ResultCallback of String.
 */
package com.common.route.sensitiveword;

import app.diagnostics.ResultCallback;

/**
 * 敏感词检测提供者
 */
public interface SensitiveWordProvider {
    void init();

    void checkThirdSensitiveInfo(int index, String value, String name, ResultCallback<String> callback);
}
