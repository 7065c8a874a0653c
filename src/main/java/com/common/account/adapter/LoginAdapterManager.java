/*
 * Eagerly created singleton that holds the adapters registered with the ServiceLocator under
 * AccountLoginAdapterProvider. init fills the list, and the lookups scan it in registration order.
 * Every method synchronizes on the instance, so a lookup never sees a half-filled list.
 */
package com.common.account.adapter;

import android.app.Application;

import com.common.account.bean.LoginSupportItemInfo;

import java.util.ArrayList;
import java.util.List;

import locator.ServiceLocator;

/**
 * 登录方式适配器管理：init 时收集各注册器以 AccountLoginAdapterProvider 登记的适配器，按登录类型查找
 */
public class LoginAdapterManager {
    private static final LoginAdapterManager INSTANCE = new LoginAdapterManager();
    private final List<AbstractLoginAdapter> adapters = new ArrayList<>();

    private LoginAdapterManager() {
    }

    public static LoginAdapterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        // Clearing first lets init run again without duplicating adapters.
        adapters.clear();
        for (AccountLoginAdapterProvider provider : ServiceLocator.getInstance().getServices(AccountLoginAdapterProvider.class)) {
            // Every registered provider must extend AbstractLoginAdapter, or this cast throws
            // ClassCastException.
            adapters.add((AbstractLoginAdapter) provider);
        }
    }

    public synchronized AbstractLoginAdapter getAdapter(String loginType) {
        for (AbstractLoginAdapter adapter : adapters) {
            // The first match wins. ATM and TU share login type "0", so a request for "0" returns
            // whichever such adapter was registered first. Returns null before init or when
            // nothing matches.
            if (adapter.getLoginFormat().getLoginType().equals(loginType)) {
                return adapter;
            }
        }
        return null;
    }

    /**
     * 应用支持的登录类型
     */
    public synchronized List<String> getAppLoginType() {
        // A new list is built on each call, so callers can change it without affecting the
        // manager; adapters that share a type appear twice.
        List<String> types = new ArrayList<>();
        for (AbstractLoginAdapter adapter : adapters) {
            types.add(adapter.getLoginFormat().getLoginType());
        }
        return types;
    }

    public synchronized List<LoginSupportItemInfo> getAppSupportLoginType() {
        List<LoginSupportItemInfo> items = new ArrayList<>();
        for (AbstractLoginAdapter adapter : adapters) {
            items.add(new LoginSupportItemInfo(adapter.getLoginFormat().getLoginType(), adapter.getLoginFormat().getLoginName()));
        }
        return items;
    }
}
