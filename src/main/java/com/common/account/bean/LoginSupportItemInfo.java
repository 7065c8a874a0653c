/*
 * Immutable pair of type and name, built by LoginAdapterManager.getAppSupportLoginType.
 */
package com.common.account.bean;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.adapter.LoginAdapterManager;

/**
 * 应用支持的一种登录方式：登录类型和名称
 */
public class LoginSupportItemInfo {
    private final String loginType;
    private final String loginName;

    public LoginSupportItemInfo(String loginType, String loginName) {
        this.loginType = loginType;
        this.loginName = loginName;
    }

    /**
     * 该登录方式的适配器
     */
    public AbstractLoginAdapter getAdapter() {
        // Looked up on each call rather than stored, so it returns null before the manager's init,
        // and for type "0" it returns the first adapter with that type.
        return LoginAdapterManager.getInstance().getAdapter(loginType);
    }
}
