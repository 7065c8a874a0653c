// Stand-in for Firebase Remote Config: the values on the "server" are the ones a run sets with
// setServerValue; fetchAndActivate makes them the active values (result true when they changed)
// and getString reads the active ones ("" when missing, as the SDK's default).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> serverValues = new HashMap<>();
    private final Map<String, String> activeValues = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return new Task<>(null, null);
    }

    /**
     * Ignores the settings' minimum fetch interval and never fails or throttles, where the SDK
     * fetches over the network and may serve cached values within that interval.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        boolean changed = !activeValues.equals(serverValues);
        activeValues.clear();
        activeValues.putAll(serverValues);
        return new Task<>(changed, null);
    }

    public synchronized String getString(String key) {
        String value = activeValues.get(key);
        return value == null ? "" : value;
    }

    /** The value the Remote Config server holds for key; a run sets it. */
    public synchronized void setServerValue(String key, String value) {
        serverValues.put(key, value);
    }
}
