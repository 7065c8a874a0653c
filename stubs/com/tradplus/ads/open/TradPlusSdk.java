/*
 * Stand-in for the TradPlus SDK's entry point (com.tradplus.ads.open.TradPlusSdk), which can't be
 * had here. Init answers on the main thread. What the TradPlus servers would decide for a unit is
 * set by a run: no fill, the eCPM and ad source of a fill, a load delay, or a custom network
 * adapter (a TPBaseAdapter subclass, as TradPlus loads it by class name) that serves the unit.
 */
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.bean.TPAdInfo;

import java.util.HashMap;
import java.util.Map;

public class TradPlusSdk {

    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    private static TradPlusInitListener initListener;
    private static String appId;
    private static int gdprDataCollection = -1;
    private static boolean coppaAgeRestricted;

    private static final Map<String, Unit> units = new HashMap<>();

    /** What a run sets for one unit id. */
    public static class Unit {
        public boolean noFill;
        public String ecpm = "1.0";
        public String adSourceName = "TradPlus";
        public String adSourceId;
        public String adNetworkId = "0";
        public long loadDelayMs;
        public Class<? extends TPBaseAdapter> customAdapter;
        public Map<String, String> serverExtras;
        /** How many loads the unit was asked for. */
        public int loads;

        /** The info of an ad this unit filled, from the network of that name. */
        public TPAdInfo info(String sourceName) {
            TPAdInfo adInfo = new TPAdInfo();
            adInfo.adSourceName = sourceName;
            adInfo.adSourceId = adSourceId;
            adInfo.adNetworkId = adNetworkId;
            adInfo.ecpm = ecpm;
            return adInfo;
        }
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    public static void initSdk(Context context, String id) {
        appId = id;
        final TradPlusInitListener listener = initListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitSuccess();
            }
        });
    }

    public static void setGDPRDataCollection(Context context, int level) {
        gdprDataCollection = level;
    }

    public static void setCOPPAIsAgeRestrictedUser(Context context, boolean restricted) {
        coppaAgeRestricted = restricted;
    }

    public static String getAppId() {
        return appId;
    }

    /** The settings of a unit id, made on first use. */
    public static synchronized Unit unit(String unitId) {
        Unit unit = units.get(unitId);
        if (unit == null) {
            unit = new Unit();
            unit.adSourceId = unitId;
            units.put(unitId, unit);
        }
        return unit;
    }

    public static void setNoFill(String unitId, boolean noFill) {
        unit(unitId).noFill = noFill;
    }

    public static void setFill(String unitId, String adSourceName, String ecpm) {
        unit(unitId).adSourceName = adSourceName;
        unit(unitId).ecpm = ecpm;
    }

    public static void setLoadDelay(String unitId, long delayMs) {
        unit(unitId).loadDelayMs = delayMs;
    }

    /** The unit is served by a custom network adapter with these server extras. */
    public static void setCustomNetwork(String unitId, Class<? extends TPBaseAdapter> adapter,
                                        Map<String, String> serverExtras) {
        unit(unitId).customAdapter = adapter;
        unit(unitId).serverExtras = serverExtras;
    }
}
