/*
 * Keeps per-install values in one private SharedPreferences file: the first-open timestamp and a
 * random 64-bit device value. Each value is created on its first read and reused afterwards. The
 * class also sorts a given file into missing, readable or unreadable, and compares the install
 * version with the current one. Both lazy getters are synchronized on the one shared instance, so
 * two threads reading at once cannot write two different values.
 */
package app.diagnostics;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.ErrorReporter;

import diagnostics.VersionHelper;

import java.io.File;
import java.security.SecureRandom;

/**
 * @desc 设备相关的持久信息：首次打开时间、设备唯一指纹，以及指纹文件状态检查
 **/
public class DeviceIdHelper {

    /**
     * 指纹文件不存在
     */
    public static final int STATE_MISSING = 0;
    /**
     * 指纹文件存在且可读
     */
    public static final int STATE_READABLE = 1;
    /**
     * 指纹文件存在但不可读
     */
    public static final int STATE_UNREADABLE = 2;

    private static final String PREFS_NAME = "dbt_device_id";
    private static final String KEY_FIRST_OPEN_TIME = "first_open_time";
    private static final String KEY_DEVICE_LONG = "device_long";

    private static DeviceIdHelper instance;

    public static synchronized DeviceIdHelper getInstance() {
        if (instance == null) {
            instance = new DeviceIdHelper();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 首次打开时间（毫秒），第一次调用时记下当前时间
     */
    public synchronized long getFirstOpenTime(Context context) {
        SharedPreferences sp = prefs(context);
        long time = sp.getLong(KEY_FIRST_OPEN_TIME, 0L);
        // Zero or a negative stored value counts as not yet recorded. apply() updates the
        // in-memory copy at once and writes to disk in the background, so the next call already
        // sees this time.
        if (time <= 0) {
            time = System.currentTimeMillis();
            sp.edit().putLong(KEY_FIRST_OPEN_TIME, time).apply();
        }
        return time;
    }

    /**
     * 检查指纹文件状态
     */
    public int checkState(Context context, File file) {
        // A null file is treated the same as a file that does not exist.
        if (file == null || !file.exists()) {
            return STATE_MISSING;
        }
        return file.canRead() ? STATE_READABLE : STATE_UNREADABLE;
    }

    /**
     * 设备唯一指纹，第一次调用时生成并保存
     */
    public synchronized long readLong(Context context) {
        SharedPreferences sp = prefs(context);
        long value = sp.getLong(KEY_DEVICE_LONG, 0L);
        // Zero marks a value as not yet generated, so a random draw of exactly 0 would not stick
        // and a new value would be drawn on the next call.
        if (value == 0L) {
            value = new SecureRandom().nextLong();
            sp.edit().putLong(KEY_DEVICE_LONG, value).apply();
        }
        return value;
    }

    /**
     * 当前版本是否为首次安装时的版本（覆盖升级后的版本返回 false）
     */
    public boolean isInstalledVersion(Context context) {
        return ErrorReporter.getInstallVersion(context).equals(VersionHelper.getInstance().getVersion(context));
    }
}
