/*
 * Rejects null, empty and all-zero strings: "000" fails, while "100" and "0a0" pass.
 */
package validation;

import android.text.TextUtils;

/**
 * 文本检查：非空且不全是 0（如未取到的设备号）。
 */
public class TextValidator {

    public static boolean isValid(String text) {
        return !TextUtils.isEmpty(text) && !text.matches("0*");
    }
}
