/*
 * The flag is a boxed Boolean, so implementations receiving it must allow null.
 */
package com.common.route.age;

/**
 * 年龄弹窗结束的回调
 */
public interface ShowAgeCallBack {
    void ageFinish(String age, Boolean show);
}
