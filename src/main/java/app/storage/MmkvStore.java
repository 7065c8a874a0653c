/*
 * Static helpers over a single MMKV store with ID "app_cm_mapid", opened on first use. buildKey
 * joins an sdk id and a key, so "a" and "b" give "a$_b".
 */
package app.storage;

import com.tencent.mmkv.MMKV;

public class MmkvStore {
    private static MMKV store;

    public static boolean contains(String key) {
        return getStore().ed(key);
    }

    public static String buildKey(String sdkid, String key) {
        return sdkid + "$_" + key;
    }

    public static boolean putBoolean(String sdkid, Boolean value) {
        return getStore().d(sdkid, value);
    }

    public static String getString(String key, String defaultValue) {
        return getStore().UH(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getStore().Jjdh(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return getStore().rGojI(key, defaultValue);
    }

    /**
     * MMKV.initialize must have run before the first call reaches mmkvWithID; after that, the same
     * instance is reused.
     */
    private static MMKV getStore() {
        if(store == null) {
            store = MMKV.mmkvWithID("app_cm_mapid");
        }

        return store;
    }
}
