/*
 * initIds takes a Context to set up identifiers; getOAID returns the identifier string.
 */
package com.common.route.miit;

import android.content.Context;

/**
 * 移动安全联盟设备标识（OAID）服务，MiitHelper 通过 ServiceLocator 获取
 */
public interface MiitProvider {

    void initIds(Context context);

    String getOAID();
}
