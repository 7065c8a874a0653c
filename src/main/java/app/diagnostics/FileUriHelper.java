/*
 * Reads the saved push token from shared preferences and turns a file into a content URI that
 * other apps can open.
 */
package app.diagnostics;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.common.common.utils.SharedPreferencesUtil;

import java.io.File;

/**
 * @desc 推送 token 查询与文件 Uri
 **/
public class FileUriHelper {

    /**
     * 最新收到的推送 token，保存在偏好 "DEVICE_TOKEN" 中，没有时返回空串
     */
    public static String getDeviceToken(Context context) {
        return SharedPreferencesUtil.getInstance().getString(context, "DEVICE_TOKEN", "");
    }

    /**
     * Returns null for a null file. The authority must match the provider declared in the
     * manifest, and FileProvider throws IllegalArgumentException for a file outside its configured
     * paths.
     */
    public static Uri toUri(Context context, File file) {
        // Other apps may not read file:// URIs (SDK 24+): hand them a content URI of the manifest's FileProvider.
        return file == null ? null : FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
