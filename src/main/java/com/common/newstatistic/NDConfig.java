/*
 * Process-wide holder for the switch registerEventEnabled, which starts out true. The instance is
 * created lazily with double-checked locking. The flag is volatile, so a write is seen by other
 * threads without a lock.
 */
package com.common.newstatistic;

import android.content.Context;

/**
 * ND 统计的运行配置
 */
public class NDConfig {

    private static volatile NDConfig instance;

    private volatile boolean registerEventEnabled = true;

    private NDConfig() {
    }

    public static NDConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NDConfig.class) {
                if (instance == null) {
                    instance = new NDConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 是否使用事件注册（影响上报接口版本）
     */
    public void setRegisterEventEnabled(boolean enabled) {
        this.registerEventEnabled = enabled;
    }
}
