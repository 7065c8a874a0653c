/*
 * Hands out one KeyValueStorage per namespace from a static cache, building an MmkvStore on the
 * first request. init must run first, because it sets up MMKV and the host that those stores rely
 * on.
 */
package com.common.common.store;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import app.storage.HostEnv;
import app.storage.KeyValueStorage;

public class CMStore {

    private static HashMap<String,KeyValueStorage> cache = new HashMap<>(10);

    public static KeyValueStorage get(String namespace){
        return getOrCreate(namespace,1);
    }

    public static KeyValueStorage getOrCreate(String namespace,@CMStore.Mode int mode){
        // A cached store keeps the mode it was created with, so a later call with another mode
        // gets the first store back.
        if (cache.containsKey(namespace)){
            // 返回已经存在的
            return cache.get(namespace);
        }
        //缓存
        KeyValueStorage newStore = new MmkvStore(namespace, mode);
        cache.put(namespace,newStore);

        return newStore;
    }

    public static void init(Context context, HostEnv host) {
        MmkvStore.initMmkv(context, host);
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface Mode {
    }
}
