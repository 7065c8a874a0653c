// Stand-in for the Mintegral (MBridge) SDK object: init answers success on the main thread and
// keeps the consent, private-info and COPPA values it is given; a unit a run marks with
// setNoFill answers every load with "no fill", and nothing loads before init.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class MBridgeSDK {

    private static final Set<String> noFill = new CopyOnWriteArraySet<>();
    private static volatile boolean initialized;

    private final Map<String, Object> privacy = new ConcurrentHashMap<>();

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (configuration.get("appId") == null || configuration.get("appId").isEmpty()) {
                listener.onInitFail("appId is empty");
                return;
            }
            initialized = true;
            listener.onInitSuccess();
        });
    }

    /**
     * These privacy values are only stored here, and nothing in this stub reads them; the real SDK
     * applies them.
     */
    public void setConsentStatus(Context context, int status) {
        privacy.put("consent", status);
    }

    public void setUserPrivateInfoType(Context context, String key, int value) {
        privacy.put(key, value);
    }

    public void setCoppaStatus(Context context, boolean coppa) {
        privacy.put("coppa", coppa);
    }

    /** A run's switch: loads of this unit answer "no fill" while it is set. */
    public static void setNoFill(String unitId, boolean on) {
        if (on) {
            noFill.add(unitId);
        } else {
            noFill.remove(unitId);
        }
    }

    /** Whether a load of this unit fills: the SDK is initialised and the run set no fill for none. */
    public static boolean hasFill(String unitId) {
        return initialized && !noFill.contains(unitId);
    }
}
