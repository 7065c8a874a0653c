/*
 * Checks whether required splits are missing; the second call also disables the app in that case
 * and returns a boolean.
 */
package com.common.route.packagecheck;

import android.content.Context;

/**
 * 安装包完整性检查服务，PackageCompleteHelper 通过 ServiceLocator 获取
 */
public interface IPackageCompleteCheckProvider {

    boolean isMissingRequiredSplits(Context context);

    boolean disableAppIfMissingRequiredSplits(Context context);
}
