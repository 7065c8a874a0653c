/*
 * Reads public static fields by name, through reflection, from two configuration classes that are
 * loaded by their fully qualified names. The first successful load of each class is cached in a
 * static field, so later lookups skip Class.forName. Each getter starts from the caller's fallback
 * and replaces it only if loading, field lookup, access and cast all succeed. Any exception is
 * logged and the fallback is returned. Pay lookups also raise a warning through
 * MessageDialogHelper. The class-name fields are public and mutable, but a change only takes
 * effect before that kind's class has been cached.
 */
package app.helper;

import app.diagnostics.MessageDialogHelper;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * @desc 读取配置
 **/
public class ConstantReader {
    /**
     * 广告配置类
     */
    public static Class<?> adsConstantClass;

    /**
     * 支付配置类
     */
    public static Class<?> payConstantClass;

    /**
     * 广告配置类全名
     */
    public static String adsConstantClassName = "com.adv.core.AdsConstant";

    /**
     * 支付配置类全名
     */
    public static String payConstantClassName = "com.pay.PayConstant";

    /**
     * @param fieldName 字段名
     * @param defaultValue 获取不到时的默认值
     */
    public static boolean getAdsBoolean(String fieldName, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            // After a failed load the cached Class stays null, so every later call tries
            // Class.forName again.
            if (adsConstantClass == null) {
                adsConstantClass = Class.forName(adsConstantClassName);
            }
            Field field = adsConstantClass.getField(fieldName);
            // The argument to get is ignored for a static field. The cast unboxes, so a field that
            // is not a boolean throws and the method falls back to defaultValue.
            result = (boolean) field.get(adsConstantClass);
        } catch (Exception e) {
            UserAppHelper.logDebug(ConstantReader.class.getName(),
                    String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", fieldName));
        }
        return result;
    }

    /**
     * @param fieldName 字段名
     * @param defaultValue 获取不到时的默认值
     */
    public static int getAdsInt(String fieldName, int defaultValue) {
        int result = defaultValue;
        try {
            if (adsConstantClass == null) {
                adsConstantClass = Class.forName(adsConstantClassName);
            }
            Field field = adsConstantClass.getField(fieldName);
            // The cast needs an Integer value. A long or short field fails the cast, and
            // defaultValue is returned.
            result = (int) field.get(adsConstantClass);
        } catch (Exception e) {
            UserAppHelper.logDebug(ConstantReader.class.getName(),
                    String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", fieldName));
        }
        return result;
    }

    /**
     * @param lastSix       要读取的字段名
     * @param pid           未使用
     * @param fieldName     获取不到时返回的值，同时用于提示信息
     */
    public static String getPayString(String lastSix, String pid, String fieldName) {
        // The third argument is both the fallback result and the name used in the warnings, while
        // the first argument names the field that is read. For example, getPayString("A", p, "B")
        // returns PayConstant.A if it exists, otherwise "B".
        String result = fieldName;
        try {
            if (payConstantClass == null) {
                payConstantClass = Class.forName(payConstantClassName);
            }
            Field field = payConstantClass.getField(lastSix);
            result = (String) field.get(payConstantClass);
        } catch (Exception e) {
            // Unlike the ads getters, a missing pay field is also reported as a message, not only
            // logged.
            MessageDialogHelper.getInstance().reportMessage(
                    String.format(Locale.ENGLISH, "警告，PayConstant不存在%s变量，此包不能发布！！！", fieldName));
            UserAppHelper.logDebug(ConstantReader.class.getName(),
                    String.format(Locale.ENGLISH, "PayConstant不存在%s变量", fieldName));
        }
        return result;
    }

    /**
     * @param fieldName 字段名
     * @param defaultValue 获取不到时的默认值
     */
    public static String getAdsString(String fieldName, String defaultValue) {
        String result = defaultValue;
        try {
            if (adsConstantClass == null) {
                adsConstantClass = Class.forName(adsConstantClassName);
            }
            Field field = adsConstantClass.getField(fieldName);
            // If the field exists but holds null, null is returned instead of defaultValue.
            result = (String) field.get(adsConstantClass);
        } catch (Exception e) {
            UserAppHelper.logDebug(ConstantReader.class.getName(),
                    String.format(Locale.ENGLISH, "AdsConstant不存在%s变量", fieldName));
        }
        return result;
    }
}
