/*
 * Wraps Firebase Analytics. init creates the client once, sets the channel and locale user
 * properties, and sets the user ID. onEventMap converts a map into a typed Bundle and passes it to
 * onEventBundle for logging. Logging events and setting properties do nothing until init has run.
 */
package com.weltaria.third.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.common.common.UserApp;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.utils.ConvertUtils;

import java.util.Map;

@Keep
public class FirebaseManagerImp implements FirebaseManager {
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void init(Context context) {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        log("firebase 初始化完成");
        // setUserProperty skips keys already saved in shared preferences, so a changed channel or
        // locale is not sent again after the first run.
        setUserProperty("channel",UserApp.getAppChannelStatic());
        setUserProperty("local", UserApp.curApp().getChannelLocal());
        // Unlike the two properties, the user ID is set on every init.
        mFirebaseAnalytics.setUserId(UserApp.getDeviceId_2());
    }

    @Override
    public void onEventMap(String eventId, Map<String, Object> event) {
        Bundle bundle = new Bundle();
        if (event != null) {
            for (String key : event.keySet()) {
                Object obj = event.get(key);
                // firebase 自定义数据项 不允许以下划线开头
                if (key.startsWith("_")) {
                    key = key.replaceFirst("_", "");
                }
                if (obj == null) {
                    continue;
                }
                // Each boxed type keeps its own Bundle type; any other object is stored as a
                // string through ConvertUtils.getString.
                if (obj instanceof Integer) {
                    bundle.putInt(key, ConvertUtils.toInt(obj));
                } else if (obj instanceof Long) {
                    bundle.putLong(key, ConvertUtils.toLong(obj));
                } else if (obj instanceof Double) {
                    bundle.putDouble(key, ConvertUtils.toDouble(obj));
                } else if (obj instanceof Float) {
                    bundle.putFloat(key, ConvertUtils.toFloat(obj));
                } else if (obj instanceof Boolean) {
                    bundle.putBoolean(key, ConvertUtils.toBoolean(obj));
                } else if (obj instanceof String) {
                    bundle.putString(key, ConvertUtils.getString(obj, "unknow"));
                } else {
                    bundle.putString(key, ConvertUtils.getString(obj, "unknow"));
                }
            }
        }
        onEventBundle(eventId,bundle);
    }

    @Override
    public void onEventBundle(String eventName, Bundle params) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        mFirebaseAnalytics.logEvent(eventName, params);
        log("firebase上报事件event_id："+eventName+" 数据:"+params);
    }

    @Override
    public void setUserProperty(String key, String value) {
        if (mFirebaseAnalytics == null) {
            return;
        }
        // The saved preference acts as a sent-once marker. A non-empty stored value blocks
        // sending, while an empty value is sent but leaves the marker empty, so it is sent again
        // next time.
        if(TextUtils.isEmpty(UserApp.curApp().getSharePrefParamValue(key, ""))){
            mFirebaseAnalytics.setUserProperty(key, value);
            UserApp.curApp().setSharePrefParamValue(key, value);
            log("firebase设置用户属性："+key+" 数据:"+value);
        } else {
            log("跳过,firebase设置用户属性已设置不用："+key+" 数据:"+value);
        }
    }

    private void log(String msg) {
        String TAG = "DBT-FirebaseManager";
        Log.d(TAG, msg);
    }
}
