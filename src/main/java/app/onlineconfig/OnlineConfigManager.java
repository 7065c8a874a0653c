/*
 * Forwards online-config reads and actions to OnlineConfigManager2 behind a lazily created
 * singleton. init(Context) initializes OnlineConfigManager2 once, guarded by a static flag, then
 * returns the singleton through the deprecated overload, which ignores its arguments. getParam
 * reads a key from the newer config first and falls back to FirebaseConfig when nothing is found.
 */
package app.onlineconfig;

import app.diagnostics.FirebaseConfig;
import app.diagnostics.Logger2;

import app.helper.UserAppHelper;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 线上配置项管理
 */

public class OnlineConfigManager {

    @Deprecated
    public String getCountryCode() {
        return "+8";
    }

    /**
     * Volatile together with the double-checked lock on object, so the instance is created once
     * and other threads see it fully built.
     */
    private static volatile OnlineConfigManager instance;
    private static final Object object = new Object();
    private OnlineConfigManager() { }

    private static boolean initialized = false;

    @Deprecated
    public static OnlineConfigManager init(Context context, RequestQueue queue) {
        instance = getInstance();
        return instance;
    }
    public static OnlineConfigManager init(Context context) {
        if(initialized) {
            return instance;
        }
        OnlineConfigManager2.init(context);

        // Set only after OnlineConfigManager2.init returns, so if that call throws, the next init
        // call tries again.
        initialized = true;

        return init(context, null);
    }

    public static OnlineConfigManager getInstance() {
        if (instance == null) {
            synchronized(OnlineConfigManager.object) {
                if (instance == null) instance = new OnlineConfigManager();
            }
        }
        return instance;
    }

    public static Map<String, String> getAllParams() {
        HashMap<String, String> result = OnlineConfigManager2.getInstance().getConfigMap();

        if(Logger2.isDebugEnabled()) {
            // Newlines are escaped so the whole map logs on one line.
            Logger2.debug("COM-OnlineParams", "Get merged all online config params = " + result.toString().replace("\n", "\\n"));
        }
        return result;
    }

    // 先取新配置，取不到再取 Firebase 配置
    public static String getParam(String key) {
        // TextUtils.isEmpty treats null and "" alike, so an empty value from the new config falls
        // through to Firebase; the returned value can still be null or empty.
        String value = OnlineConfigManager2.getConfigValue(key);

        if (!TextUtils.isEmpty(value)) {
            UserAppHelper.logDebug("COM-OnlineParams", String.format(Locale.ENGLISH, "从【%s配置】获取到配置参数  (%s=%s)", "新", key, value));
        } else {
            value = FirebaseConfig.getString(key);
            if(!TextUtils.isEmpty(value)) {
                UserAppHelper.logDebug("COM-OnlineParams", String.format(Locale.ENGLISH, "从【%s配置】获取到配置参数  (%s=%s)", "Firebase", key, value));
            } else {
                UserAppHelper.logDebug("COM-OnlineParams", String.format(Locale.ENGLISH, "未获取到配置参数 (%s)", key));
            }
        }
        return value;
    }

    public void setCustomParam(String key) {
        OnlineConfigManager2.getInstance().reportEventIfMatched(key);
    }

    public static String getConfigId() {
        return OnlineConfigManager2.getInstance().getCacheCode();
    }
    public static long getLastFetchTime() {
        return OnlineConfigManager2.getInstance().getCurrentServerTime();
    }

    public void clearCache() {
        OnlineConfigManager2.getInstance().onGameReady();
    }

    public OnlineConfigManager refresh() {
        OnlineConfigManager2.getInstance().refreshOnlineConfig();
        // Returns the static instance, the same object as this once the singleton exists.
        return instance;
    }

    public void fetch() {
        OnlineConfigManager2.getInstance().reportPendingEvents();
    }

    public boolean isEnabled() {
        return OnlineConfigManager2.getInstance().isReady();
    }

    public String getConfigSource() {
        return OnlineConfigManager2.getInstance().getServerTimeZone();
    }
}
