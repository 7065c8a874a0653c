/*
 * Collects two kinds of in-memory data: free-form info strings, and per-target copies of Intent
 * extras. Both can be saved to the "dbt_app_info" preferences as Gson JSON and loaded back. save
 * writes a snapshot, restore replaces the in-memory state with the last saved snapshot, and clear
 * wipes both memory and the stored copy. All methods lock on the singleton.
 */
package app.diagnostics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 应用信息：日志调试信息和 app 间通过 Intent 传的数据，可保存到偏好并还原
 **/
public class AppInfoManager {

    private static final String PREFS_NAME = "dbt_app_info";
    private static final String KEY_INFOS = "infos";
    private static final String KEY_APP_INFOS = "app_infos";

    private static AppInfoManager instance;

    /**
     * Info lines in the order they were added, duplicates kept.
     */
    private final List<String> infos = new ArrayList<>();

    /**
     * 按标记（Intent 的目标类名或 action）保存的 Intent 数据
     */
    private final Map<String, Map<String, Object>> appInfos = new HashMap<>();

    public static synchronized AppInfoManager getInstance() {
        if (instance == null) {
            instance = new AppInfoManager();
        }
        return instance;
    }

    public synchronized void put(String info) {
        // Null and empty strings are dropped.
        if (!TextUtils.isEmpty(info)) {
            infos.add(info);
        }
    }

    /**
     * 保存 Intent 的 extras，标记为目标类名，没有目标类时为 action
     */
    public synchronized void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // An explicit Intent is keyed by its target class name and an implicit one by its action.
        // With neither, nothing is stored.
        String flag = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
        if (flag == null) {
            return;
        }
        // Extras are copied into a new map, so later changes to the Intent's Bundle do not alter
        // what is stored, though the values themselves are shared. A second Intent with the same
        // key replaces the earlier entry entirely.
        Map<String, Object> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                data.put(key, extras.get(key));
            }
        }
        appInfos.put(flag, data);
    }

    public synchronized Map<String, Object> get(String flag) {
        // Returns null for an unknown key, and otherwise the stored map itself, not a copy.
        return appInfos.get(flag);
    }

    /**
     * 已添加的调试信息，每条一行
     */
    public synchronized String userInfo() {
        return TextUtils.join("\n", infos);
    }

    public synchronized void clear(Context context) {
        infos.clear();
        appInfos.clear();
        if (context != null) {
            // apply writes asynchronously, so the stored copy may briefly remain after this
            // returns.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    public synchronized void save(Context context) {
        if (context == null) {
            return;
        }
        Gson gson = new Gson();
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_INFOS, gson.toJson(infos))
                .putString(KEY_APP_INFOS, gson.toJson(appInfos))
                .apply();
    }

    public synchronized void restore(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The defaults "[]" and "{}" mean that restoring before any save leaves both collections
        // empty.
        List<String> savedInfos = gson.fromJson(sp.getString(KEY_INFOS, "[]"), new TypeToken<List<String>>() {
        }.getType());
        // After the JSON round trip, extras come back as Gson's generic types. An int extra of 3
        // is restored as the Double 3.0, and nested objects come back as maps.
        Map<String, Map<String, Object>> savedAppInfos = gson.fromJson(sp.getString(KEY_APP_INFOS, "{}"),
                new TypeToken<Map<String, Map<String, Object>>>() {
                }.getType());
        infos.clear();
        if (savedInfos != null) {
            infos.addAll(savedInfos);
        }
        appInfos.clear();
        if (savedAppInfos != null) {
            appInfos.putAll(savedAppInfos);
        }
    }
}
