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

    public static String valueOrDefault(String value, String defValue) {
        return parseString(value, defValue);
    }

    public static String asString(Object value, String defValue) {
        return value == null ? defValue : String.valueOf(value);
    }

    public static int parseInt(String value, int defValue) {
        return toIntOrDefault(value, defValue);
    }

    public static int toInt(Object value, int defValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? defValue : toIntOrDefault(value.toString(), defValue);
    }

    public static int toInt(Object value) {
        return toInt(value, 0);
    }

    public static long toLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? 0L : parseLong(value.toString(), 0L);
    }

    public static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0d : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static float toFloat(Object value, float defValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value == null || TextUtils.isEmpty(value.toString())) {
            return defValue;
        }
        try {
            return Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static float toFloat(Object value) {
        return toFloat(value, 0f);
    }

    public static float parseFloat(String value, float defValue) {
        return toFloat(value, defValue);
    }

    public static boolean toBoolean(Object value) {
        return parseBoolean(value, false);
    }

    /**
     * URL 编码（UTF-8），null 返回空串
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
    }

    /** 数值写成不带指数的十进制文本，整数不带小数点：2500.0 为 "2500"，0.25 为 "0.25" */
    public static String format(Object value) {
        if (value instanceof Number) {
            java.math.BigDecimal number = new java.math.BigDecimal(value.toString()).stripTrailingZeros();
            return number.scale() < 0 ? number.setScale(0).toPlainString() : number.toPlainString();
        }
        return String.valueOf(value);
    }

    public static double parseDouble(String value, double defValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /** 取整，不超过 cap */
    public static int toCappedInt(double value, int cap) {
        return (int) Math.min(value, cap);
    }

    /** 秒数转 int，不小于 min */
    public static int clampSeconds(long seconds, int min) {
        return (int) Math.max(seconds, min);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static long toLong(Object value, long defValue) {
        try {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value).trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /** 正数取整，否则用默认值 */
    public static int toIntOrDefault(double value, int defValue) {
        return value > 0 ? (int) value : defValue;
    }

    /** 平台 id 等整数转成上报用的文字 */
    public static String format(int value) {
        return String.valueOf(value);
    }

    /** 价格（如微美元）转成不带指数、不带多余小数位的文字，如 2500.0 为 "2500" */
    public static String format(double value) {
        return java.math.BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
