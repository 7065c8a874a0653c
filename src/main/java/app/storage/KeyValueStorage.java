/*
 * Declares a key-value store contract. It covers typed reads with and without a fallback value,
 * typed writes, Parcelable values read back by class, string sets, key listing, removal of one key
 * and clearing everything.
 */
package app.storage;

import android.os.Parcelable;

import java.util.Set;

/**
 * 键值对存储服务
 */
public interface KeyValueStorage {

    void clear();

    boolean containsKey(String key);

    /**
     * For this and the other three reads without a default, the result for a missing key is left
     * to the implementation.
     */
    float getFloatValue(String key);

    long getLongValue(String key);

    int getIntValue(String key);

    String[] getAllKeys();

    String getStringValue(String key);

    <T extends Parcelable> T getParcelable(String key, Class<T> clazz);

    void putParcelable(String key, Parcelable value);

    boolean getBoolean(String key, boolean defaultValue);

    float getFloat(String key, float defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    void putBoolean(String key, boolean value);

    void putFloat(String key, float value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void putStringSet(String key, Set<String> value);


    void remove(String key);
}
