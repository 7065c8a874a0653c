/*
 * Static helpers for device and app facts (device id, package name, SDK level, screen size, dp
 * conversion) and for small formatting tasks. Each call reads fresh values; nothing is cached or
 * shared.
 */
package app.diagnostics;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.util.concurrent.TimeUnit;

import com.android.volley.VolleyLog;
import com.common.common.utils.DevicesUtils;
import app.helper.UserAppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * @desc 设备与应用的基础信息
 **/
public class DisplayUtils {

    /**
     * 设备 id
     */
    public static String getDeviceId() {
        return DevicesUtils.getDeviceId(false);
    }

    /**
     * 应用包名
     */
    public static String getHardwareInfo(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /**
     * 系统 SDK 版本号
     */
    public static String getSdkVersion(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 网络请求调试日志开关
     */
    public static void setNetworkDebug(boolean isOn) {
        VolleyLog.DEBUG = isOn;
    }

    /**
     * 按给定格式和时区格式化时间戳（毫秒）
     */
    public static String formatDate(long time, String pattern, TimeZone timeZone) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
        // Locale.ENGLISH keeps month and day names the same on every device.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(timeZone);
        return format.format(new Date(time));
    }

    /**
     * Base64 解码
     */
    public static byte[] decode(String text) {
        // Throws IllegalArgumentException when the text is not valid Base64.
        return Base64.decode(text, Base64.DEFAULT);
    }

    /**
     * 两个毫秒时间之间相隔的整天数
     */
    public static long daysBetween(long start, long end) {
        // Truncates toward zero: a 36-hour gap gives 1, and an end before the start gives a
        // negative count.
        return TimeUnit.MILLISECONDS.toDays(end - start);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 打开应用详情页所用的商店（Google Play）
     */
    public static String getStoreOption() {
        // StoreNavigator.openOwnStorePage pins its market intent to this package.
        return "com.android.vending";
    }

    /**
     * dp 转像素，四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds the result: 10dp at density 2.625 is 26.25, plus 0.5
        // is 26.75, and the cast gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 应用包名（广告配置的 appId） */
    public static String getAppId() {
        return UserAppHelper.getApplication().getPackageName();
    }
}
