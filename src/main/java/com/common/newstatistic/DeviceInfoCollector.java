/*
 * Collects device fields into a map once per process and returns that same cached map on later
 * calls. The network type is the exception: it is looked up on every call. One lazily created
 * instance holds a non-activity context where one is available.
 */
package com.common.newstatistic;

import app.network.NetworkStatus;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息采集：厂商、品牌、型号、系统版本、运营商、屏幕宽高，首次采集后缓存
 */
public class DeviceInfoCollector {

    private static volatile DeviceInfoCollector instance;

    private final Context context;
    private Map<String, Object> deviceInfo;

    private DeviceInfoCollector(Context context) {
        // Prefers the application context so the singleton does not keep an Activity alive. It
        // falls back to the given context when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Double-checked locking over the volatile field. Only the first caller's context is kept, and
     * contexts passed later are ignored.
     */
    public static DeviceInfoCollector getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfoCollector.class) {
                if (instance == null) {
                    instance = new DeviceInfoCollector(context);
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so two first calls cannot both build the map. Every value is frozen at first
     * use. For example, the width and height stay at what they were on the first call, even after
     * a rotation.
     */
    public synchronized Map<String, Object> getDeviceInfo() {
        if (deviceInfo == null) {
            Map<String, Object> info = new HashMap<>();
            info.put("_mfr", Build.MANUFACTURER);
            info.put("_brand", Build.BRAND);
            info.put("_dev_model", Build.MODEL);
            info.put("_os_ver", Build.VERSION.RELEASE);
            info.put("_carrier", getCarrier());
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.put("_scr_width", dm.widthPixels);
            info.put("_scr_height", dm.heightPixels);
            deviceInfo = info;
        }
        return deviceInfo;
    }

    /**
     * 网络类型：NONE / WIFI / MOBILE / OTHER
     */
    public String getNetworkType() {
        // Not cached, unlike getDeviceInfo. Each call asks NetworkStatus again, and any
        // unrecognised status maps to "NONE".
        switch (NetworkStatus.getInstance().getStatus(context)) {
            case NetworkStatus.WIFI:
                return "WIFI";
            case NetworkStatus.MOBILE:
                return "MOBILE";
            case NetworkStatus.OTHER:
                return "OTHER";
            default:
                return "NONE";
        }
    }

    private String getCarrier() {
        // A missing telephony service, a null operator name or any exception all become an empty
        // string. The map therefore never holds null for "_carrier".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
