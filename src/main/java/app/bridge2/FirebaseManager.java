/*
 * Wraps Firebase Analytics and Remote Config for the route layer. firebaseInit must run before
 * events or user properties are sent, since those calls do nothing while the analytics instance is
 * null. fireConfigInit creates Remote Config once and starts a fetch loop. A successful fetch
 * schedules the next one thirty minutes later; a failed one retries every five seconds up to ten
 * times, then waits thirty minutes. Values are read back through getFireConfigValue.
 */
package app.bridge2;

import app.diagnostics.ChannelInfo;
import app.diagnostics.Logger2;
import app.diagnostics.PriceFormatter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Map;

public class FirebaseManager implements FirebaseProvider {
    private FirebaseAnalytics analytics;
    private FirebaseRemoteConfig remoteConfig;
    private boolean testMode = false;
    private boolean fetchSucceeded = false;
    /**
     * Guards against overlapping fetches; set when a fetch starts and cleared in its completion
     * listener.
     */
    private boolean fetching = false;
    /**
     * Minimum fetch interval in seconds handed to the Remote Config settings; 1800 is thirty
     * minutes.
     */
    public long fetchIntervalSeconds = 1800;
    /**
     * Consecutive failed fetches; reset to 0 on success or after the tenth retry.
     */
    private int retryCount = 0;
    private char marker;

    public FirebaseManager() {
        this.marker = '1';
    }

    @Override
    public void firebaseInit(Context context) {
        // Only the first call obtains the instance; later calls reuse it but still reapply the
        // user properties and the user id.
        if (analytics == null) {
            this.analytics = FirebaseAnalytics.getInstance(context);
        }
        logFirebaseDebug("firebase 初始化完成");
        setUserProperty("channel", ChannelInfo.getInstance().getChannel());
        setUserProperty("local", ChannelInfo.getInstance().getLocal());
        this.analytics.setUserId(DevicesUtils.getCarrierName());
    }

    @Override
    public void fireConfigInit() {
        Logger2.log("Fireconfig", "init begin");
        // Guarded on remoteConfig, so only the first call configures the settings and starts the
        // fetch loop.
        if (this.remoteConfig == null) {
            this.remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings build = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(fetchIntervalSeconds).build();
            if (testMode) {
                Logger2.log("Fireconfig", "测试模式生效");
                fetchIntervalSeconds = 0;
            }
            this.remoteConfig.setConfigSettingsAsync(build);
            fetchConfigSafely();
        }
        Logger2.log("Fireconfig", "init end");
    }

    /**
     * Swallows any exception from starting a fetch, so a scheduled retry cannot throw out of its
     * Runnable.
     */
    private void fetchConfigSafely() {
        try {
            fetchRemoteConfig();
        } catch (Exception unused) {
            Logger2.log("Fireconfig", "获取参数异常");
        }
    }

    private void fetchRemoteConfig() throws Exception {
        if (!fetching) {
            fetching = true;
            Logger2.log("Fireconfig", "开始请求");
            // fetchAndActivate both downloads and activates values; its Boolean result tells
            // whether newly fetched values were activated.
            this.remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    fetching = false;
                    if (task.isSuccessful()) {
                        Logger2.log("Fireconfig", "获取谷歌在线参数成功");
                        retryCount = 0;
                        fetchSucceeded = task.getResult().booleanValue();
                        // Handler() binds to the looper of the thread running this listener; the
                        // next sync runs 1800000 ms, thirty minutes, later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.log("Fireconfig", "30分钟再同步");
                                fetchConfigSafely();
                            }
                        }, 1800000L);
                        Logger2.log("Fireconfig", "30分钟再同步");
                    } else {
                        retryCount++;
                        // Failures 1 to 10 each retry after five seconds; the eleventh waits
                        // thirty minutes and resets the count, so the cycle starts over.
                        if (retryCount <= 10) {
                            Logger2.log("Fireconfig", "同步失败5秒后重试，重试次数：" + retryCount);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fetchConfigSafely();
                                }
                            }, 5000);
                        } else {
                            Logger2.log("Fireconfig", "失败重试次数大于10次，重试次数：" + retryCount);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fetchConfigSafely();
                                }
                            }, 1800000L);
                            Logger2.log("Fireconfig", "30分钟再同步");
                            retryCount = 0;
                        }
                        Logger2.log("Fireconfig", "获取谷歌在线参数 failed. exception:" + task.getException().toString());
                    }
                }
            });
        } else {
            // A call made while a fetch is pending is dropped, not queued.
            Logger2.log("Fireconfig", "正在请求中莫急");
        }
    }

    @Override
    public void onEventBundle(String event, Bundle params) {
        // Dropped without notice when firebaseInit has not run yet.
        if (this.analytics != null) {
            this.analytics.logEvent(event, params);
            logFirebase("firebase上报事件event_id：" + event + " 数据:" + params);
        }
    }

    @Override
    public void onEventMap(String event, Map<String, Object> eventMap) {
        Bundle bundle = new Bundle();
        if (eventMap != null) {
            for (String key : eventMap.keySet()) {
                Object value = eventMap.get(key);
                // Only the first underscore is removed: "_level" becomes "level" and "__x" becomes
                // "_x". Keys "_a" and "a" then collide, and the one met later in iteration wins.
                if (key.startsWith("_")) {
                    key = key.replaceFirst("_", "");
                }
                // Null values are left out of the bundle entirely.
                if (value != null) {
                    if (value instanceof Integer) {
                        bundle.putInt(key, PriceFormatter.toInt(value));
                    } else if (value instanceof Long) {
                        bundle.putLong(key, Long.valueOf(PriceFormatter.toLong(value)));
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, Double.valueOf(PriceFormatter.toDouble(value)));
                    } else if (value instanceof Float) {
                        bundle.putFloat(key, Float.valueOf(PriceFormatter.toFloat(value)));
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, Boolean.valueOf(PriceFormatter.toBoolean(value)));
                    } else if (value instanceof String) {
                        // Strings and every other type go through asString with "unknow" as its
                        // second argument.
                        bundle.putString(key, PriceFormatter.asString(value, "unknow"));
                    } else {
                        bundle.putString(key, PriceFormatter.asString(value, "unknow"));
                    }
                }
            }
        }
        // An empty bundle is still passed on when eventMap is null.
        onEventBundle(event, bundle);
    }

    @Override
    public void setUserProperty(String type, String data) {
        if (this.analytics != null) {
            // The stored preference, keyed by the property name itself, only picks the branch. The
            // property is always sent to Analytics, but it is saved only while nothing is stored,
            // so the saved value stays the first one set.
            if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getString(type, ""))) {
                this.analytics.setUserProperty(type, data);
                SharedPreferencesUtil.getInstance().setString(type, data);
                logFirebase("firebase设置用户属性：" + type + " 数据:" + data);
                return;
            }
            this.analytics.setUserProperty(type, data);
            logFirebase("firebase设置用户属性之前本地不存在，预发布临时开放上报" + type + " 数据:" + data);
        }
    }

    @Override
    public void setDMAConsent() {
    }

    private void logFirebase(String str) {
        Logger2.log("COM-FirebaseProvider", str);
    }

    private void logFirebaseDebug(String str) {
        Logger2.info("COM-FirebaseProvider", str);
    }

    /**
     * Returns "" when Remote Config is not yet created, when the value is empty, or when reading
     * throws. Otherwise one leading '#' is removed: "#abc" gives "abc" and "##abc" gives "#abc".
     */
    @Override
    public String getFireConfigValue(String key) {
        String res = "";
        Logger2.log("Fireconfig", "getFireConfigValue key:" + key);
        try {
            if (this.remoteConfig != null) {
                String value = this.remoteConfig.getString(key);
                if (TextUtils.isEmpty(value)) {
                    return "";
                }
                return value.startsWith("#") ? value.substring(1) : value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
