/*
 * Receives one boolean telling whether the user acted on the age dialog.
 */
package com.common.route.age;

/**
 * 年龄弹窗操作结果监听
 */
public interface AgeOptionListener {
    void onResult(boolean isOptioned);
}
