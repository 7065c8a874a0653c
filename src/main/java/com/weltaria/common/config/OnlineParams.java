/*
 * Single access point for remote configuration values, looking them up in a new source, then an
 * old one, then Firebase. The first init starts the old and new sources, each with its own Volley
 * request queue, and publishes the singleton. Most getters delegate to NewConfig, while
 * getAllParams merges the old and new sources.
 */
package com.weltaria.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.FirebaseConfig;
import com.weltaria.common.utils.DebugLog;

import java.util.Locale;
import java.util.Map;

public class OnlineParams {
    private static boolean initialized;
    private static OnlineParams instance;

    private OnlineParams() {
    }

    public static OnlineParams getInstance() {
        if (instance == null) {
            // The second null check stops two threads that both saw null from each creating an
            // instance.
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new OnlineParams();
                }
            }
        }
        return instance;
    }

    public static OnlineParams init(Context context) {
        // A repeated init returns at once, without restarting the sources or building new queues.
        if (initialized) {
            return instance;
        }
        OldConfig.init(context, Volley.newRequestQueue(context));
        NewConfig.init(context, Volley.newRequestQueue(context));
        initialized = true;
        // initLegacy ignores both arguments and only makes sure the singleton exists.
        return initLegacy(context, null);
    }

    public OnlineParams clear() {
        OldConfig.getInstance().clear();
        NewConfig.getInstance().clear();
        return instance;
    }

    public static long getLastFetchTime() {
        return NewConfig.getInstance().getLastFetchTime();
    }

    public String getConfigVersion() {
        return NewConfig.getInstance().getConfigVersion();
    }

    public boolean isConfigReady() {
        return NewConfig.getInstance().isConfigReady();
    }

    public boolean isTestMode(){
        return NewConfig.getInstance().isTestMode();
    }

    @Deprecated
    public String getTimeZone() {
        return "+8";
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an empty value falls through to the next
     * source; for example, new="" and old="1" returns "1". If all three sources are empty,
     * Firebase's null or "" is returned.
     */
    public static String getParam(String key) {
        String param = NewConfig.getParam(key);
        if (!TextUtils.isEmpty(param)) {
            UserAppHelper.LogD("DBT-OnlineParams", String.format(Locale.ENGLISH, "从【%s配置】获取到配置参数  (%s=%s)", "新", key, param));
            return param;
        }
        param = OldConfig.getParam(key);
        if (!TextUtils.isEmpty(param)) {
            UserAppHelper.LogD("DBT-OnlineParams", String.format(Locale.ENGLISH, "从【%s配置】获取到配置参数  (%s=%s)", "旧", key, param));
            return param;
        }

        param = FirebaseConfig.getParam(key);
        if (!TextUtils.isEmpty(param)) {
            UserAppHelper.LogD("DBT-OnlineParams", String.format(Locale.ENGLISH, "从【%s配置】获取到配置参数  (%s=%s)", "Firebase", key, param));
            return param;
        }

        UserAppHelper.LogD("DBT-OnlineParams", String.format(Locale.ENGLISH, "未获取到配置参数 (%s)", key));
        return param;
    }

    public static Map<String, String> getAllParams() {
        Map<String, String> allParams = OldConfig.getInstance().getAllParams();
        // Old values are added first and new ones are put over them, so on a duplicate key the new
        // source wins; Firebase values are not merged.
        allParams.putAll(NewConfig.getInstance().getAllParams());
        if (DebugLog.isEnabled()) {
            String msg;
            msg = "Get merged all online config params = " + allParams.toString().replace("\n", "\\n");
            DebugLog.log("DBT-OnlineParams", msg);
        }
        return allParams;
    }

    @Deprecated
    public static OnlineParams initLegacy(Context context, RequestQueue requestQueue) {
        instance = OnlineParams.getInstance();
        return instance;
    }

    /**
     * Although declared last, this field is set during class initialization, which finishes before
     * any static method can use it.
     */
    private static final Object LOCK = new Object();

}
