/*
 * Declares a single call that starts log recording with a Context.
 */
package com.common.route.log;

import android.content.Context;

/**
 * 日志记录服务，LogRecordHelper 通过 ServiceLocator 获取
 */
public interface LogRecordProvider {

    void startRecord(Context context);
}
