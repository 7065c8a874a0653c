package app.diagnostics;

import android.text.TextUtils;

/**
 * @desc 在线参数取值工具，取不到或格式不对时返回默认值
 **/
public class ParamUtils {

    public static int getInt(String value, int defValue) {
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static String getString(String value, String defValue) {
        return TextUtils.isEmpty(value) ? defValue : value;
    }
}
