/*
 * Declares a request to log off and a separate notice that the log-off succeeded.
 */
package com.common.route.account;

/**
 * 三方登录注销服务
 */
public interface ThirdLoginOffProvider {
    void doLogOff();

    void doLogOffSuccess();
}
