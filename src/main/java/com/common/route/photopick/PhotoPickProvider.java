/*
 * Picks a picture from the album or the camera with a flag and a callback. registerPickLauncher
 * and unregisterPickLauncher are a pair of calls for each Activity.
 */
package com.common.route.photopick;

import android.app.Activity;

/**
 * 图片选择服务，PhotoPickHelper 通过 ServiceLocator 获取
 */
public interface PhotoPickProvider {

    void pickPicFromAlbum(Activity activity, boolean flag, PhotoPickCallBack callBack);

    void pickPicFromCamera(Activity activity, boolean flag, PhotoPickCallBack callBack);

    void registerPickLauncher(Activity activity);

    void unregisterPickLauncher(Activity activity);
}
