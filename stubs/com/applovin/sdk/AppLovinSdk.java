// Stand-in for the AppLovin SDK (AppLovinSdk): one instance per process; init answers on the main
// thread. The MAX ads it serves are set by a run: setNoFill(unit, true) makes a unit's loads fail,
// setRevenue(unit, value) is the revenue its ads pay, setLoadDelay(unit, ms) holds its load answers,
// setCustomNetwork(unit, ...) has a custom network adapter (made by class name) serve the unit.
package com.applovin.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppLovinSdk {

    /** Answers once the SDK has started. */
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /** A custom network serving a unit, as set in the MAX dashboard. */
    public static final class CustomNetwork {
        public final String adapterClassName;
        public final String networkName;
        public final Bundle serverParameters;
        public final String placementId;

        CustomNetwork(String adapterClassName, String networkName, Bundle serverParameters, String placementId) {
            this.adapterClassName = adapterClassName;
            this.networkName = networkName;
            this.serverParameters = serverParameters;
            this.placementId = placementId;
        }
    }

    private static AppLovinSdk instance;
    private static final Map<String, CustomNetwork> customNetworks = new ConcurrentHashMap<>();
    private static final Set<String> noFill = ConcurrentHashMap.newKeySet();
    private static final Map<String, Double> revenues = new ConcurrentHashMap<>();
    private static final Map<String, Long> loadDelays = new ConcurrentHashMap<>();

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private String mediationProvider;
    private boolean initialized;
    private Context applicationContext;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        if (instance.applicationContext == null && context != null) {
            instance.applicationContext = context.getApplicationContext();
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    /**
     * This call always reports success on a later pass of the main loop with an empty
     * configuration, and it never checks for an SDK key. The real SDK first contacts its servers
     * and builds the configuration from their answer. The initialized flag is set but never read,
     * so loads work before or without this call.
     */
    public void initializeSdk(final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (listener != null) {
                    listener.onSdkInitialized(new AppLovinSdkConfiguration());
                }
            }
        });
    }

    /** The mediation debugger has no screen here; it only turns on verbose logging. */
    public void showMediationDebugger() {
        settings.setVerboseLogging(true);
    }

    public static void setNoFill(String adUnitId, boolean value) {
        if (value) {
            noFill.add(adUnitId);
        } else {
            noFill.remove(adUnitId);
        }
    }

    public static void setRevenue(String adUnitId, double revenue) {
        revenues.put(adUnitId, revenue);
    }

    public static void setLoadDelay(String adUnitId, long delayMs) {
        loadDelays.put(adUnitId, delayMs);
    }

    /** The unit is served by the custom network adapter of that class, with its server parameters and placement. */
    public static void setCustomNetwork(String adUnitId, String adapterClassName, String networkName,
                                        Bundle serverParameters, String placementId) {
        customNetworks.put(adUnitId, new CustomNetwork(adapterClassName, networkName, serverParameters, placementId));
    }

    public static CustomNetwork getCustomNetwork(String adUnitId) {
        return adUnitId == null ? null : customNetworks.get(adUnitId);
    }

    public static boolean isNoFill(String adUnitId) {
        return adUnitId != null && noFill.contains(adUnitId);
    }

    public static double getRevenue(String adUnitId) {
        Double value = adUnitId == null ? null : revenues.get(adUnitId);
        return value == null ? 0 : value;
    }

    public static long getLoadDelay(String adUnitId) {
        Long value = adUnitId == null ? null : loadDelays.get(adUnitId);
        return value == null ? 0 : value;
    }
}
