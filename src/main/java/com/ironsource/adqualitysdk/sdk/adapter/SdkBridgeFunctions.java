/*
 * Static bridge functions that expose SDK state to bridge callers: config metadata, extras,
 * version and values from AppState, device and app data, and caller and session details read from
 * a BridgeCall. The class also creates empty bundle objects, posts events and listener
 * registrations through the BridgeCall, and forwards named calls to the core CallHandler.
 * Arguments arrive as a List<Object> and are read by position and type through
 * BridgeFunctionBase.getArgument. Every method also moves the shared opIndexA/opIndexB counters,
 * and in some methods their parity decides which argument index is read.
 */
package com.ironsource.adqualitysdk.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

import java.util.List;

import org.json.JSONObject;

public final class SdkBridgeFunctions extends BridgeFunctionBase {
    /**
     * Step counters shared by every method of this class: each method adds a constant, keeps the
     * sum modulo 128 and branches on its parity. opIndexA starts at 1 and opIndexB at 0.
     */
    private static int opIndexA = (0 + 1) % 128;
    private static int opIndexB = 0;
    private static char[] keyChars = {};
    private static long keySeed = 723373940113802113L;

    /**
     * Device state comes from the ViewTouchMonitor singleton; getDeviceInstallTime and
     * getAppMetadata both read through this helper.
     */
    private static DeviceInfo getDeviceInfo() {
        int i = opIndexA + 17;
        opIndexB = i % 128;
        if ((i % 2 != 0 ? 82 : 43) == 43) {
            return ViewTouchMonitor.getInstance().getState();
        }
        ViewTouchMonitor.getInstance().getState();
        throw null;
    }

    public static JSONObject getConfigMetadata() {
        int i = opIndexA + 29;
        opIndexB = i % 128;
        int i1 = i % 2;
        // Metadata is read from the config that AppState currently holds, with no copy made here.
        JSONObject json = AppState.getInstance().getConfig().getMetadata();
        int i2 = opIndexA + 29;
        opIndexB = i2 % 128;
        if ((i2 % 2 != 0 ? 0 : 1) != 0) {
            return json;
        }
        int i3 = 76 / 0;
        return json;
    }

    public static boolean isInitialized() {
        int i = opIndexB + 75;
        opIndexA = i % 128;
        int i1 = i % 2;
        // Reports AppState's own initialized flag, so callers can check readiness before using
        // config-dependent functions.
        boolean initialized = AppState.getInstance().isInitialized();
        int i2 = opIndexB + 61;
        opIndexA = i2 % 128;
        if ((i2 % 2 == 0 ? 53 : 54) == 54) {
            return initialized;
        }
        throw null;
    }

    public static double getSampleRate() {
        int i = opIndexB + 47;
        opIndexA = i % 128;
        int i1 = i % 2;
        double d = AppState.getInstance().getSampleRate();
        int i2 = opIndexA + 119;
        opIndexB = i2 % 128;
        int i3 = i2 % 2;
        return d;
    }

    public static boolean isDebugMode() {
        int i = opIndexA + 115;
        opIndexB = i % 128;
        int i1 = i % 2;
        boolean z = AppState.getInstance().isDebugMode();
        int i2 = opIndexB + 33;
        opIndexA = i2 % 128;
        int i3 = i2 % 2;
        return z;
    }

    public static String getConfigVersion() {
        int i = opIndexA + 29;
        opIndexB = i % 128;
        int i1 = i % 2;
        // Worked step: if opIndexA is 1, then 1 + 29 = 30 goes to opIndexB, and 1 + 113 = 114 is
        // even, so the version is returned.
        String version = AppState.getInstance().getConfig().getVersion();
        int i2 = opIndexA + 113;
        opIndexB = i2 % 128;
        if ((i2 % 2 != 0 ? 13 : 86) == 86) {
            return version;
        }
        throw null;
    }

    public static JSONObject getConfigExtras() {
        int i = opIndexA + 21;
        opIndexB = i % 128;
        JSONObject json;
        if ((i % 2 != 0 ? 1 : 0) != 0) {
            json = AppState.getInstance().getConfig().getExtras();
            int i1 = 4 / 0;
        } else {
            json = AppState.getInstance().getConfig().getExtras();
        }
        int i2 = opIndexB + 95;
        opIndexA = i2 % 128;
        if ((i2 % 2 == 0 ? 93 : 70) != 93) {
            return json;
        }
        throw null;
    }

    public static DataBundle createDataBundle() {
        // Each create* method returns a new, empty bundle; callers fill it themselves.
        DataBundle dataBundle = new DataBundle();
        int i = opIndexA + 23;
        opIndexB = i % 128;
        if ((i % 2 != 0 ? 51 : 10) == 10) {
            return dataBundle;
        }
        throw null;
    }

    public static EventBundle createEventBundle() {
        EventBundle eventBundle = new EventBundle();
        int i = opIndexB + 11;
        opIndexA = i % 128;
        if ((i % 2 == 0 ? 1 : 0) == 0) {
            return eventBundle;
        }
        throw null;
    }

    public static SettingsBundle createSettingsBundle() {
        SettingsBundle settingsBundle = new SettingsBundle();
        int i = opIndexA + 37;
        opIndexB = i % 128;
        int i1 = i % 2;
        return settingsBundle;
    }

    public static String getSdkVersion() {
        int i = opIndexA + 85;
        opIndexB = i % 128;
        int i1 = i % 2;
        String sDKVersion = IronSourceAdQuality.getSDKVersion();
        int i2 = opIndexB + 17;
        opIndexA = i2 % 128;
        int i3 = i2 % 2;
        return sDKVersion;
    }

    public static JSONObject getDeviceInfoJson() {
        int i = opIndexA + 65;
        opIndexB = i % 128;
        int i1 = i % 2;
        // Device JSON is built from AppState's device data on every call rather than cached.
        JSONObject deviceInfoJson = DeviceInfoBuilder.getDeviceInfoJson(AppState.getInstance().getDeviceData());
        int i2 = opIndexA + 77;
        opIndexB = i2 % 128;
        int i3 = i2 % 2;
        return deviceInfoJson;
    }

    public static long getDeviceInstallTime() {
        int i = opIndexB + 7;
        opIndexA = i % 128;
        int i1 = i % 2;
        // Install time comes from the ViewTouchMonitor state, not from AppState.
        long installTime = getDeviceInfo().getInstallTime();
        int i2 = opIndexB + 125;
        opIndexA = i2 % 128;
        if ((i2 % 2 == 0 ? 92 : 38) == 38) {
            return installTime;
        }
        throw null;
    }

    public static Activity getCurrentActivity() {
        int i = opIndexA + 125;
        opIndexB = i % 128;
        Activity activity;
        if ((i % 2 != 0 ? 1 : 0) != 0) {
            // The activity is whatever ActivityTracker last recorded, and may be null before any
            // activity has been tracked.
            activity = ActivityTracker.getInstance().getCurrentActivity();
            int i1 = 77 / 0;
        } else {
            activity = ActivityTracker.getInstance().getCurrentActivity();
        }
        int i2 = opIndexB + 61;
        opIndexA = i2 % 128;
        int i3 = i2 % 2;
        return activity;
    }

    /**
     * Expects an event name (String) and a payload (JSONObject). When opIndexA + 85 is even, for
     * example with opIndexA at 1 (sum 86), the name is read from index 0 and the payload from
     * index 1; an odd sum swaps the two indexes.
     */
    public static Object postEvent(BridgeCall bridgeCall, List<Object> list) {
        int i = opIndexA + 85;
        opIndexB = i % 128;
        String str;
        Object obj;
        if ((i % 2 != 0 ? 1 : 0) != 1) {
            str = BridgeFunctionBase.getArgument(list, 0, String.class);
            obj = BridgeFunctionBase.getArgument(list, 1, JSONObject.class);
        } else {
            str = BridgeFunctionBase.getArgument(list, 1, String.class);
            obj = BridgeFunctionBase.getArgument(list, 0, JSONObject.class);
        }
        // The payload is cast to JSONObject, so a value of another type ends the call with a
        // ClassCastException.
        bridgeCall.postEvent(str, (JSONObject) obj);
        return null;
    }

    public static Object getContext(BridgeCall bridgeCall) {
        int i = opIndexB + 33;
        opIndexA = i % 128;
        if ((i % 2 == 0 ? 96 : 65) == 65) {
            Context context = bridgeCall.getContext();
            int i1 = opIndexB + 79;
            opIndexA = i1 % 128;
            if ((i1 % 2 == 0 ? 66 : 83) != 66) {
                return context;
            }
            throw null;
        }
        bridgeCall.getContext();
        throw null;
    }

    /**
     * Argument 0 must be a ListenerHolder. When it is absent or null, nothing is posted, and the
     * method returns null in either case.
     */
    public final Object registerListener(BridgeCall bridgeCall, List<Object> list, BridgeCallback bridgeCallback) {
        int i = opIndexB + 77;
        opIndexA = i % 128;
        int i1 = i % 2;
        ListenerHolder listenerHolder = BridgeFunctionBase.getArgument(list, 0, ListenerHolder.class);
        if (listenerHolder != null) {
            // The event bundles the holder, the callback and the originating call, so the code
            // that receives it can reply on the same bridge.
            bridgeCall.post(new ListenerRegisteredEvent(listenerHolder, bridgeCallback, bridgeCall));
        }
        int i2 = opIndexA + 15;
        opIndexB = i2 % 128;
        int i3 = i2 % 2;
        return null;
    }

    public static String getSessionId(BridgeCall bridgeCall) {
        int i = opIndexB + 17;
        opIndexA = i % 128;
        int i1 = i % 2;
        // The session id comes from the session attached to this particular call, not from global
        // state.
        String id = bridgeCall.getSession().getId();
        int i2 = opIndexB + 95;
        opIndexA = i2 % 128;
        int i3 = i2 % 2;
        return id;
    }

    public static String getCallerKey(BridgeCall bridgeCall) {
        int i = opIndexA + 19;
        opIndexB = i % 128;
        int i1 = i % 2 != 0 ? 1 : 0;
        String key = bridgeCall.getCallerInfo().getKey();
        if (i1 == 1) {
            int i2 = 12 / 0;
        }
        return key;
    }

    public static String getCallerName(BridgeCall bridgeCall) {
        int i = opIndexA + 85;
        opIndexB = i % 128;
        int i1 = i % 2 != 0 ? 1 : 0;
        CallerInfo callerInfo = bridgeCall.getCallerInfo();
        if (i1 == 0) {
            return callerInfo.getName();
        }
        callerInfo.getName();
        throw null;
    }

    public static String getCallerVersion(BridgeCall bridgeCall) {
        int i = opIndexB + 59;
        opIndexA = i % 128;
        int i1 = i % 2;
        String version = bridgeCall.getCallerInfo().getVersion();
        int i2 = opIndexA + 15;
        opIndexB = i2 % 128;
        int i3 = i2 % 2;
        return version;
    }

    /**
     * Time comes from TimeSource, which lets bridge timestamps follow that clock rather than the
     * system clock directly.
     */
    public static long getCurrentTime() {
        int i = opIndexB + 69;
        opIndexA = i % 128;
        int i1 = i % 2;
        long now = TimeSource.now();
        int i2 = opIndexB + 121;
        opIndexA = i2 % 128;
        if ((i2 % 2 == 0 ? 0 : 1) != 0) {
            return now;
        }
        throw null;
    }

    public static String getAdTypeName(List<Object> list) {
        int i = opIndexB + 63;
        opIndexA = i % 128;
        if (i % 2 == 0) {}
        // Argument 0 is an ad type code; ISAdQualityAdType.fromInt maps it to an enum constant,
        // and the constant's name is lower-cased using the default locale.
        String name = ISAdQualityAdType.fromInt(BridgeFunctionBase.getArgument(list, 0, Integer.class).intValue()).name().toLowerCase();
        int i1 = opIndexB + 121;
        opIndexA = i1 % 128;
        int i2 = i1 % 2;
        return name;
    }

    /**
     * Expects a call name and an argument list, and forwards them to the core CallHandler. The
     * result is always null, so callers get no return value from the handler.
     */
    public final Object dispatchCall(List<Object> list) {
        int i = opIndexA + 71;
        opIndexB = i % 128;
        String str;
        List<Object> arguments;
        CallHandler callHandler;
        if (i % 2 != 0) {
            str = BridgeFunctionBase.getArgument(list, 1, String.class);
            arguments = BridgeFunctionBase.getListArgument(list, 1);
            callHandler = AdQualityCore.getInstance().getCallHandler();
            if ((callHandler != null ? 56 : 80) == 80) {
                return null;
            }
        } else {
            // With opIndexA + 71 even, the name is read from index 0 and the nested argument list
            // from index 1.
            str = BridgeFunctionBase.getArgument(list, 0, String.class);
            arguments = BridgeFunctionBase.getListArgument(list, 1);
            callHandler = AdQualityCore.getInstance().getCallHandler();
            // When no handler is registered, the call is dropped silently.
            if (callHandler == null) {
                return null;
            }
        }
        callHandler.handle(str, arguments);
        int i1 = opIndexA + 119;
        opIndexB = i1 % 128;
        int i2 = i1 % 2;
        return null;
    }

    public static JSONObject getCallData(BridgeCall bridgeCall) {
        int i = opIndexA + 101;
        opIndexB = i % 128;
        int i1 = i % 2;
        // Returns the data JSON that the BridgeCall carries, without a copy.
        JSONObject json = bridgeCall.getData();
        int i2 = opIndexA + 63;
        opIndexB = i2 % 128;
        int i3 = i2 % 2;
        return json;
    }

    public static Object logMessage(List<Object> list) {
        int i = opIndexB + 89;
        opIndexA = i % 128;
        int i1 = i % 2;
        // The log tag is built by decodeString from a key and length taken from these platform
        // calls. The message text is argument 0.
        char c = (char) (45924 - (byte) KeyEvent.getModifierMetaStateMask());
        int i2 = TextUtils.getOffsetAfter("", 0) + 12;
        float maxVolume = AudioTrack.getMaxVolume();
        Logger2.log(decodeString(c, i2, 1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)).intern(),
                BridgeFunctionBase.getArgument(list, 0, String.class));
        int i3 = opIndexA + 83;
        opIndexB = i3 % 128;
        int i4 = i3 % 2;
        return null;
    }

    public static ReportBundle createReportBundle() {
        ReportBundle reportBundle = new ReportBundle();
        int i = opIndexB + 107;
        opIndexA = i % 128;
        int i1 = i % 2;
        return reportBundle;
    }

    public static String getCallerType(BridgeCall bridgeCall) {
        int i = opIndexB + 67;
        opIndexA = i % 128;
        int i1 = i % 2 == 0 ? 0 : 1;
        CallerInfo callerInfo = bridgeCall.getCallerInfo();
        if (i1 == 1) {
            String type = callerInfo.getType();
            int i2 = opIndexA + 109;
            opIndexB = i2 % 128;
            if ((i2 % 2 != 0 ? 14 : 72) == 72) {
                return type;
            }
            throw null;
        }
        callerInfo.getType();
        throw null;
    }

    public static Object getCallerInfo(BridgeCall bridgeCall) {
        int i = opIndexB + 113;
        opIndexA = i % 128;
        int i1 = i % 2 == 0 ? 1 : 0;
        CallerInfo callerInfo = bridgeCall.getCallerInfo();
        if (i1 == 1) {
            int i2 = 2 / 0;
        }
        int i3 = opIndexB + 79;
        opIndexA = i3 % 128;
        int i4 = i3 % 2;
        return callerInfo;
    }

    public static Object getConfigValue(List<Object> list) {
        int i = opIndexB + 1;
        opIndexA = i % 128;
        // The key index depends on parity: with opIndexB + 1 odd, for example opIndexB 0 giving 1,
        // argument 0 is used; with an even sum, argument 1 is used.
        String key = (String) ((i % 2 == 0 ? 31 : 44) != 31 ? BridgeFunctionBase.getArgument(list, 0, String.class)
                : BridgeFunctionBase.getArgument(list, 1, String.class));
        // The lookup goes to the current AppState config, so it reflects whatever config was last
        // loaded.
        return AppState.getInstance().getConfig().getValue(key);
    }

    public static JSONObject getAppMetadata() {
        int i = opIndexB + 53;
        opIndexA = i % 128;
        JSONObject appMetaDataJsonBridge;
        if ((i % 2 == 0 ? 0 : 1) != 0) {
            DeviceInfo deviceInfo = getDeviceInfo();
            // App metadata JSON combines the device state's name, version, install time and source
            // in a single builder call.
            appMetaDataJsonBridge = DeviceInfoBuilder.getAppMetaDataJsonBridge(deviceInfo.getName(), deviceInfo.getVersion(), deviceInfo.getInstallTime(), deviceInfo.getSource());
        } else {
            DeviceInfo deviceInfo = getDeviceInfo();
            appMetaDataJsonBridge = DeviceInfoBuilder.getAppMetaDataJsonBridge(deviceInfo.getName(), deviceInfo.getVersion(), deviceInfo.getInstallTime(), deviceInfo.getSource());
            int i1 = 14 / 0;
        }
        return appMetaDataJsonBridge;
    }

    /**
     * Character i4 is keyChars[i3 + i4] XOR (i4 * keySeed) XOR i, narrowed to a char. The loop
     * index is kept in the shared AppLogger.index, so the build holds AppLogger.lock for its whole
     * length.
     */
    private static String decodeString(int i, int i2, int i3) {
        synchronized (AppLogger.lock) {
            char[] cArr = new char[i2];
            AppLogger.index = 0;
            while (true) {
                int i4 = AppLogger.index;
                if (i4 >= i2) {
                    return new String(cArr);
                }
                cArr[i4] = (char) ((int) (((long) (keyChars[i3 + i4] ^ (i4 * keySeed))) ^ ((long) i)));
                AppLogger.index = i4 + 1;
            }
        }
    }
}
