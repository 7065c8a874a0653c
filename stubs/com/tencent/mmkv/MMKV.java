/*
 * Stand-in for Tencent MMKV (key-value store): the real one maps a file through its native
 * library, which cannot load on the JVM. This one keeps each id's values in a map and writes the
 * whole map to the file <rootDir>/<id> after every change; the file is read back when the id is
 * first opened, so the data outlives the process. Parcelables are kept as their Parcel bytes.
 * The short member names (ed, d, UH, Jjdh, rGojI) are the names the project's code calls.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV {

    /** Loads the native library in the real MMKV; the stand-in has none, so it is never called. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static final Map<String, MMKV> instances = new HashMap<>();
    private static String rootDir;
    private static MMKVLogLevel logLevel = MMKVLogLevel.LevelInfo;
    private static MMKVHandler handler;

    private final String mmapID;
    private final File file;
    private final Map<String, Object> values;

    private MMKV(String mmapID, File file) {
        this.mmapID = mmapID;
        this.file = file;
        this.values = load();
    }

    public static String initialize(Context context, String rootDir, LibLoader loader, MMKVLogLevel logLevel, MMKVHandler handler) {
        synchronized (instances) {
            // The context and loader are ignored here; the real MMKV loads its native library
            // through the loader, or through System.loadLibrary when the loader is null.
            new File(rootDir).mkdirs();
            MMKV.rootDir = rootDir;
            MMKV.logLevel = logLevel;
            MMKV.handler = handler;
        }
        log(MMKVLogLevel.LevelInfo, "initialize", "root dir: " + rootDir);
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID) {
        synchronized (instances) {
            if (rootDir == null) {
                throw new IllegalStateException("MMKV.initialize has not been called");
            }
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(mmapID, new File(rootDir, mmapID));
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    // ---- writing ----

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, value);
    }

    public boolean encode(String key, double value) {
        return put(key, value);
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, Set<String> value) {
        return put(key, value == null ? null : new HashSet<>(value));
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return put(key, null);
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return put(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public MMKV putBoolean(String key, boolean value) {
        put(key, value);
        return this;
    }

    /** Writes a boolean (the project's code calls it by this name). */
    public boolean d(String key, boolean value) {
        return put(key, value);
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) {
            save();
        }
    }

    // ---- reading ----

    public synchronized boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /** Same as containsKey (the project's code calls it by this name). */
    public boolean ed(String key) {
        return containsKey(key);
    }

    public synchronized String[] allKeys() {
        return values.keySet().toArray(new String[0]);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return decodeBool(key, defaultValue);
    }

    public synchronized int getInt(String key, int defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : defaultValue;
    }

    /** Same as getInt (the project's code calls it by this name). */
    public int Jjdh(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    public synchronized long getLong(String key, long defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).longValue() : defaultValue;
    }

    public synchronized float getFloat(String key, float defaultValue) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : defaultValue;
    }

    /** Same as getFloat (the project's code calls it by this name). */
    public float rGojI(String key, float defaultValue) {
        return getFloat(key, defaultValue);
    }

    public synchronized String decodeString(String key, String defaultValue) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    /** Same as decodeString (the project's code calls it by this name). */
    public String UH(String key, String defaultValue) {
        return decodeString(key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key, Set<String> defaultValue) {
        Object v = values.get(key);
        return v instanceof Set ? new HashSet<>((Set<String>) v) : defaultValue;
    }

    /** Rebuilds the object through the class's CREATOR; null when the key holds no Parcelable. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        byte[] bytes;
        synchronized (this) {
            Object v = values.get(key);
            if (!(v instanceof byte[])) {
                return null;
            }
            bytes = (byte[]) v;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Field creatorField = tClass.getField("CREATOR");
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) creatorField.get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            log(MMKVLogLevel.LevelError, "decodeParcelable", "cannot rebuild " + tClass.getName() + " for key " + key + ": " + e);
            return null;
        } finally {
            parcel.recycle();
        }
    }

    // ---- keeping the data ----

    private synchronized boolean put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return save();
    }

    private static final byte T_BOOL = 'Z', T_INT = 'I', T_LONG = 'J', T_FLOAT = 'F', T_DOUBLE = 'D',
            T_STRING = 'S', T_SET = 'T', T_BYTES = 'B';

    /** Writes every value to a temporary file, then puts it in place of the old one. */
    private boolean save() {
        // This layout (an entry count, then key, type byte and value per entry) is not the real
        // MMKV file format, so a file written by either cannot be read by the other.
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                writeText(out, e.getKey());
                Object v = e.getValue();
                if (v instanceof Boolean) {
                    out.writeByte(T_BOOL);
                    out.writeBoolean((Boolean) v);
                } else if (v instanceof Integer) {
                    out.writeByte(T_INT);
                    out.writeInt((Integer) v);
                } else if (v instanceof Long) {
                    out.writeByte(T_LONG);
                    out.writeLong((Long) v);
                } else if (v instanceof Float) {
                    out.writeByte(T_FLOAT);
                    out.writeFloat((Float) v);
                } else if (v instanceof Double) {
                    out.writeByte(T_DOUBLE);
                    out.writeDouble((Double) v);
                } else if (v instanceof String) {
                    out.writeByte(T_STRING);
                    writeText(out, (String) v);
                } else if (v instanceof Set) {
                    out.writeByte(T_SET);
                    Set<?> set = (Set<?>) v;
                    out.writeInt(set.size());
                    for (Object s : set) {
                        writeText(out, String.valueOf(s));
                    }
                } else {
                    out.writeByte(T_BYTES);
                    byte[] bytes = (byte[]) v;
                    out.writeInt(bytes.length);
                    out.write(bytes);
                }
            }
        } catch (IOException e) {
            log(MMKVLogLevel.LevelError, "save", "cannot write " + file + ": " + e);
            return false;
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                log(MMKVLogLevel.LevelError, "save", "cannot replace " + file);
                return false;
            }
        }
        return true;
    }

    /** A missing file is an empty store; a file that cannot be read is reported and started over. */
    private Map<String, Object> load() {
        Map<String, Object> map = new HashMap<>();
        if (!file.exists()) {
            return map;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = readText(in);
                byte type = in.readByte();
                switch (type) {
                    case T_BOOL: map.put(key, in.readBoolean()); break;
                    case T_INT: map.put(key, in.readInt()); break;
                    case T_LONG: map.put(key, in.readLong()); break;
                    case T_FLOAT: map.put(key, in.readFloat()); break;
                    case T_DOUBLE: map.put(key, in.readDouble()); break;
                    case T_STRING: map.put(key, readText(in)); break;
                    case T_SET: {
                        int n = in.readInt();
                        Set<String> set = new HashSet<>();
                        for (int j = 0; j < n; j++) {
                            set.add(readText(in));
                        }
                        map.put(key, set);
                        break;
                    }
                    case T_BYTES: {
                        byte[] bytes = new byte[in.readInt()];
                        in.readFully(bytes);
                        map.put(key, bytes);
                        break;
                    }
                    default:
                        throw new IOException("unknown value type " + type);
                }
            }
            return map;
        } catch (IOException | RuntimeException e) {
            log(MMKVLogLevel.LevelError, "load", "cannot read " + file + ": " + e);
            if (handler != null) {
                handler.onMMKVCRCCheckFail(mmapID);
            }
            return new HashMap<>();
        }
    }

    private static void writeText(DataOutputStream out, String s) throws IOException {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readText(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Lines below the chosen level are dropped; the handler gets them when it asks to. */
    private static void log(MMKVLogLevel level, String function, String message) {
        if (level.ordinal() < logLevel.ordinal()) {
            return;
        }
        MMKVHandler h = handler;
        if (h != null && h.wantLogRedirecting()) {
            h.mmkvLog(level, "MMKV.java", 0, function, message);
        } else if (level == MMKVLogLevel.LevelError) {
            Log.e("MMKV", function + ": " + message);
        } else {
            Log.i("MMKV", function + ": " + message);
        }
    }
}
