package app.diagnostics;

import android.text.TextUtils;

/**
 * @desc 数值、字符串转换工具，转换失败时返回默认值
 **/
public class PriceFormatter {

    public static int toIntOrDefault(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long parseLong(String value, long defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 字符串是否为 "true"（忽略大小写）
     */
    public static boolean isTrue(String value) {
        return value != null && Boolean.parseBoolean(value.trim());
    }

    public static boolean parseBoolean(Object value, boolean defValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value == null || TextUtils.isEmpty(value.toString())) {
            return defValue;
        }
        String text = value.toString().trim();
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return defValue;
    }

    public static String parseString(String value, String defValue) {
        return TextUtils.isEmpty(value) ? defValue : value;
    }
}
