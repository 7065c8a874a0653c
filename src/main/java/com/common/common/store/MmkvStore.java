/*
 * Stores namespaced key-value data in one shared MMKV instance and keeps namespaces apart by
 * prefixing keys. The first time a read, containsKey, remove or clear needs it, the namespace's
 * old SharedPreferences file is moved into MMKV. initMmkv must run before any instance is built:
 * the constructor opens MMKV, and migration takes its Context from the static host. Reads go
 * through prefixKey, then migrateOnce, then MMKV, while writes only prefix the key.
 */
package com.common.common.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.storage.HostEnv;
import app.storage.KeyValueStorage;

/**
 * @ClassName MmkvStore
 */
public class MmkvStore implements KeyValueStorage {


    private String namespace; //命名空间
    private MMKV mmkv;
    /**
     * mode matters only when migrating, to pick the SharedPreferences mode: 2 selects
     * multi-process and any other value selects private.
     */
    private int mode;
    private static HostEnv host;

    public MmkvStore(String namespace, int mode) {
        this.namespace = namespace;
        this.mode = mode;
        // Every instance opens the same MMKV ID whatever its namespace, so all stores share one
        // file and can see each other's raw keys.
        mmkv = MMKV.mmkvWithID("app_cm_mapid"); //统一初始化
    }

    /**
     * 迁移一次性的sp数据
     *
     * @param sp
     */
    private int copyEntries(@NonNull SharedPreferences sp) {
        // Each old entry is written through the put methods so it lands under this store's prefix;
        // the count returned includes entries skipped for a null key or value or an unknown type,
        // and an empty file returns 0.
        Map<String, ?> entries = sp.getAll();
        if (entries == null || entries.size() <= 0) {
            return 0;
        }
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            String k = entry.getKey();
            Object v = entry.getValue();

            if (k == null || v == null) {
                continue;
            }
            // 根据value类型写入数据
            if (v instanceof Boolean) {
                putBoolean(k, (Boolean) v);
            } else if (v instanceof Integer) {
                putInt(k, (Integer) v);
            } else if (v instanceof Long) {
                putLong(k, (Long) v);
            } else if (v instanceof Float) {
                putFloat(k, (Float) v);
            } else if (v instanceof Double) {
                // No put method takes a double, so the prefix is applied here by hand.
                mmkv.encode(prefixKey(k), (Double) v);
            } else if (v instanceof String) {
                putString(k, (String) v);
            } else if (v instanceof Set) {
                // The cast is unchecked; SharedPreferences stores only string sets, so the element
                // type holds for values read from it.
                putStringSet(k, (Set<String>) v);
            } else {
                host.log("StoreMMKVImpl", "unknown type: " + v.getClass());
            }
        }

        return entries.size();
    }

    /**
     * 初始化mmkv
     *
     * @param context
     */
    public static void initMmkv(Context context, HostEnv host) {
        MmkvStore.host = host;
        host.log("StoreMMKVImpl", "init mmkv!");
        // MMKV files go in an "mmkv" folder under the app's files directory.
        String rootDir = context.getFilesDir().getAbsolutePath() + File.separator + "mmkv";
        MMKVLogLevel logLevel = MMKVLogLevel.LevelError;
        if (host.isDebug()) {
            logLevel = MMKVLogLevel.LevelInfo;
        }

        // The handler forwards MMKV log messages, CRC check failures and file-length errors to the
        // host log.
        MMKV.initialize(context, rootDir, null, logLevel, new MMKVHandler() {
            @Override
            public void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message) {
                host.log("StoreMMKVImpl","mmkvLog function:" + function + ", message：" + message);
            }

            @Override
            public boolean wantLogRedirecting() {
                return false;
            }

            @Override
            public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID) {
                host.log("StoreMMKVImpl","onMMKVCRCCheckFail, mmapID:" + mmapID);
                return null;
            }

            @Override
            public MMKVRecoverStrategic onMMKVFileLengthError(String mmapID) {
                host.log("StoreMMKVImpl","onMMKVFileLengthError, mmapID:" + mmapID);
                return null;
            }

        });
    }

    private String withSeparator(String ns) {
        return ns + "$_";
    }

    /**
     * Example: namespace "user" and key "token" give "user$_token"; a null or empty namespace
     * leaves the key unchanged.
     */
    private String prefixKey(String key) {
        if (TextUtils.isEmpty(namespace)) return key;
        return withSeparator(namespace) + key;
    }

    private void migrateOnce(String ns, String prefixedKey) {
        // A key already in MMKV is read as it is, with no marker lookup.
        if (mmkv.containsKey(prefixedKey)) return;
        // The marker is stored without the namespace prefix, so getAllKeys and clear for a named
        // namespace never see it.
        String marker = "$mig$" + ns;
        if (mmkv.getBoolean(marker, false)) return;

        Context ctx = host.getContext();
        SharedPreferences olD;
        if (mode == 2) {
            olD = ctx.getSharedPreferences(ns, Context.MODE_MULTI_PROCESS);
        } else {
            olD = ctx.getSharedPreferences(ns, Context.MODE_PRIVATE);
        }
         // The old file is cleared after copying, and the marker is set even when the file was
         // empty, so the copy runs at most once per namespace; after that a read costs two MMKV
         // lookups.
         if (!olD.getAll().isEmpty()) {
            copyEntries(olD);
            olD.edit().clear().apply();
        }
         mmkv.putBoolean(marker, true);
    }

    @Override
    public boolean containsKey(String key) {
        // Migration runs first so a key still held only in SharedPreferences is reported as present.
        String finalKey = prefixKey(key);
        migrateOnce(namespace, finalKey);
        return mmkv.containsKey(finalKey);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // Every getter migrates before reading, so a value held only in the old SharedPreferences
        // file is returned on the first read instead of the default.
        String finalKey = prefixKey(key);
        migrateOnce(namespace, finalKey);
        return mmkv.decodeBool(finalKey, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        String finalKey = prefixKey(key);
        migrateOnce(namespace, finalKey);
        return mmkv.getFloat(finalKey, defaultValue);
    }

    @Override
    public float getFloatValue(String key) {
        // The ...Value variants default to 0, 0L and 0.0f, and to null for strings.
        return getFloat(key, 0.0f);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        String finalKey = prefixKey(key);
        migrateOnce(namespace, finalKey);
        return mmkv.getInt(finalKey, defaultValue);
    }

    @Override
    public int getIntValue(String key) {
        return getInt(key, 0);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        String finalKey = prefixKey(key);
        migrateOnce(namespace, finalKey);
        return mmkv.getLong(finalKey, defaultValue);
    }

    @Override
    public long getLongValue(String key) {
        return getLong(key, 0L);
    }

    @Override
    public String getString(String key, String defaultValue) {
        String finalKey = prefixKey(key);
        migrateOnce(namespace, finalKey);
        return mmkv.decodeString(finalKey, defaultValue);
    }

    @Override
    public String getStringValue(String key) {
        return getString(key, null);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        String finalKey = prefixKey(key);
        migrateOnce(namespace, finalKey);
        return mmkv.getStringSet(finalKey, defaultValue);
    }

    @Override
    public <T extends Parcelable> T  getParcelable(String key, Class<T> tClass) {
        String finalKey = prefixKey(key);
        migrateOnce(namespace, finalKey);
        return mmkv.decodeParcelable(finalKey, tClass);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mmkv.encode(prefixKey(key), value);
    }

    @Override
    public void putFloat(String key, float value) {
        mmkv.encode(prefixKey(key), value);
    }

    @Override
    public void putInt(String key, int value) {
        mmkv.encode(prefixKey(key), value);
    }

    @Override
    public void putLong(String key, long value) {
        mmkv.encode(prefixKey(key), value);
    }

    @Override
    public void putString(String key, String value) {
        mmkv.encode(prefixKey(key), value);
    }

    @Override
    public void putStringSet(String key, Set<String> value) {
        mmkv.encode(prefixKey(key), value);
    }

    @Override
    public void putParcelable(String key, Parcelable value) {
        mmkv.encode(prefixKey(key), value);
    }

    @Override
    public String[] getAllKeys() {
        // With no namespace, every raw key comes back, including other namespaces' prefixed keys
        // and the migration markers.
        if (TextUtils.isEmpty(namespace)) return mmkv.allKeys();

        List<String> keys = new ArrayList<>();
        String[] origKeys = mmkv.allKeys();
        // A null from MMKV is passed on as null, not as an empty array.
        if (origKeys == null) return null;

        String prefix = withSeparator(namespace);
        for (String k : origKeys) {
            if (k.startsWith(prefix)) {
                // Only this namespace's keys are kept, with the prefix removed: "user$_token"
                // yields "token".
                keys.add(k.substring(prefix.length()));
            }
        }
        return keys.toArray(new String[0]);
    }

    @Override
    public void clear() {
        // Keys are re-prefixed before removal because getAllKeys stripped the prefix. With no
        // namespace this removes every key, migration markers included.
        // Migration runs first so old SharedPreferences values are not revived by a later read.
        migrateOnce(namespace, "$mig$" + namespace);
        // Passing the marker itself as the key above makes migrateOnce's first check test the
        // marker, so the copy still runs at most once for a namespace that holds no data keys.
        String[] keys = getAllKeys();

        for (String key : keys) {
            String finalKey = prefixKey(key);
            mmkv.removeValueForKey(finalKey);
        }
    }

    @Override
    public void remove(String key) {
        String finalKey = prefixKey(key);
        // Migrating before removal stops a later read from copying the old SharedPreferences value
        // back.
        migrateOnce(namespace, finalKey);
        mmkv.removeValueForKey(finalKey);
    }
}
