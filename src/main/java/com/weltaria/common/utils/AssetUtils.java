/*
 * Tests whether an asset exists by trying to open it.
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * assets 文件工具
 */
public class AssetUtils {

    /**
     * assets 中是否有该文件
     */
    public static boolean exists(Context context, String name) {
        try {
            // Opening is the whole test; any IOException, not only a missing file, gives false,
            // and the stream is closed at once because nothing is read.
            InputStream in = context.getAssets().open(name);
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
