// Stand-in for the AppsFlyer SDK (AppsFlyerLib): keeps its settings, the start and every event it is
// given; requests answer success on the main thread, as the SDK does once its server accepts them.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    /** One event as the SDK received it. */
    public static final class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final List<LoggedEvent> events = new ArrayList<>();
    private String devKey;
    private boolean started;
    private String customerUserId;
    private boolean waitForCustomerUserId;
    private String host;
    private String uninstallToken;
    private AppsFlyerConsent consent;
    private boolean tcfDataCollection;
    private boolean collectImei = true;
    private boolean collectAndroidId = true;
    private boolean collectOaid;
    private String imeiData;
    private String androidIdData;
    private AFLogger.LogLevel logLevel = AFLogger.LogLevel.NONE;
    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * The conversion listener is ignored, so no conversion data callback ever fires, unlike
     * AppsFlyer's SDK, which reports install attribution to it.
     */
    public synchronized AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    /**
     * This always answers onSuccess and checks neither the dev key nor waitForCustomerUserId.
     * AppsFlyer's start holds its launch until a customer user id is set when told to wait, and
     * calls onError when a request fails.
     */
    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        synchronized (this) {
            started = true;
        }
        answer(listener);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values, AppsFlyerRequestListener listener) {
        synchronized (this) {
            events.add(new LoggedEvent(eventName, values == null ? new HashMap<>() : new HashMap<>(values)));
        }
        answer(listener);
    }

    private void answer(final AppsFlyerRequestListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onSuccess);
        }
    }

    /** The install's AppsFlyer id: made on first use and kept in the app's preferences. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            prefs.edit().putString("AF_INSTALLATION", uid).apply();
        }
        return uid;
    }

    public synchronized void setHost(String hostPrefix, String hostName) {
        host = hostPrefix + hostName;
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
    }

    /**
     * This only stores the id and clears the wait; in AppsFlyer's SDK the call also sends the
     * session that was held back.
     */
    public synchronized void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        waitForCustomerUserId = false;
    }

    public synchronized void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public synchronized void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }

    public synchronized AppsFlyerLib setCollectIMEI(boolean collect) {
        collectImei = collect;
        return this;
    }

    public synchronized AppsFlyerLib setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
        return this;
    }

    public synchronized void setImeiData(String imei) {
        imeiData = imei;
    }

    public synchronized void setAndroidIdData(String androidId) {
        androidIdData = androidId;
    }

    public synchronized void setCollectOaid(boolean collect) {
        collectOaid = collect;
    }

    public synchronized void enableTCFDataCollection(boolean enable) {
        tcfDataCollection = enable;
    }

    public synchronized void setConsentData(AppsFlyerConsent consent) {
        this.consent = consent;
    }

    public synchronized void setLogLevel(AFLogger.LogLevel level) {
        logLevel = level;
    }

    public synchronized void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    // What the SDK was given, for a run to read.

    public synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized String getDevKey() {
        return devKey;
    }
}
