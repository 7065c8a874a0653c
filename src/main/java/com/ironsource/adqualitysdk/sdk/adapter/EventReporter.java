/*
 * Builds JSON event records and sends them from a background thread of their own. The constructor
 * starts a HandlerThread and binds a Handler to its looper, and sendEvent and sendBatch post tasks
 * there, so the work leaves the caller's thread and runs in the order it was posted.
 * addCommonFields takes the superclass fields and adds timing values, the label, the type, the
 * count, an optional debug flag, the user session id and optional device info drawn from touch
 * counts. Key names are built by two static helpers, each holding a shared lock while it runs.
 */
package com.ironsource.adqualitysdk.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.AnyThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter
        extends EventBase {
    /**
     * Bound to the looper of the thread started in the constructor, so every posted task runs
     * there one at a time.
     */
    private Handler handler;
    private String label;
    private int type;

    /**
     * Package-private and starts at 0; getCount reports 0 as 1.
     */
    int count;

    int sequence;

    EventReporter(
            Context paramContext,
            EventConfig paramEventConfig,
            int paramInt,
            String paramString,
            long paramLong) {
        super(paramContext, paramEventConfig, paramLong);
        this.type = paramInt;

        this.count = 0;

        this.sequence = 1;

        this.label = paramString;

        // The thread must be started before getLooper is called, since a HandlerThread that is not
        // running gives back no looper.
        HandlerThread localHandlerThread = new HandlerThread(decodeKeyName((char) Color.red(0), (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 23, AndroidCharacter.getMirror('0') - 48).intern());
        localHandlerThread.start();
        this.handler = new Handler(localHandlerThread.getLooper());
    }

    /**
     * Reads the press, release, move and cancel counts from the ViewTouchMonitor singleton, builds
     * device info from them and stores it under a built key. A JSONException is logged, not
     * rethrown, so the caller keeps the object without that field.
     */
    private synchronized void attachDeviceInfo(JSONObject jsonObject) {
        TouchState state = ViewTouchMonitor.getInstance().getState();
        JSONObject deviceInfo = DeviceInfoBuilder.build(state.getPressCount(), state.getReleaseCount(), state.getMoveCount(), state.getCancelCount());
        try {
            jsonObject.put(decodeKeyName((char) (19712 - TextUtils.getOffsetAfter("", 0)), 9 - (Process.myPid() >> 22), KeyEvent.getDeadChar(0, 0) + 35).intern(), deviceInfo);
            return;
        } catch (JSONException paramJSONObject) {
            long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
            long uptime = SystemClock.uptimeMillis();
            Logger2.logError(decodeKeyName((char) ((zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) - 1), View.MeasureSpec.getMode(0) + 23, View.resolveSize(0, 0)).intern(),
                    decodeKeyName((char) (ViewConfiguration.getKeyRepeatDelay() >> 16), View.MeasureSpec.getSize(0) + 30, (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 43).intern(), paramJSONObject);
        }
    }

    /**
     * Returns count, except that 0 becomes 1, so the reported field is never 0: count 0 gives 1
     * and count 5 gives 5. Negative values pass through unchanged.
     */
    private int getCount() {
        boolean bool = true;
        if (this.count == 0) {
            bool = false;
        }
        if (!bool) {
            return 1;
        }
        return this.count;
    }

    // Decodes an obfuscated string constant.
    private static String decodeLabel(String label, int shift) {
        // A null label is passed on as a null array rather than rejected.
        char[] chars = label != null ? label.toCharArray() : null;
        synchronized (StringDecoder.lock) {
            char[] data = StringDecoder.transform(keySeed, chars, shift);
            // The first four chars act as a repeating key and are cut off at the return. Each
            // later char is XORed with data[position % 4] and with keySeed times offset: position
            // 4 uses data[0] and offset 0, and position 5 uses data[1] and offset 1. The lock
            // exists because position and offset are shared static fields that a second caller
            // would overwrite.
            StringDecoder.position = 4;
            while (StringDecoder.position < data.length) {
                StringDecoder.offset = StringDecoder.position - 4;
                data[StringDecoder.position] = (char) (data[StringDecoder.position] ^ data[(StringDecoder.position % 4)] ^ keySeed * StringDecoder.offset);
                StringDecoder.position += 1;
            }
            return new String(data, 4, data.length - 4);
        }
    }

    // Decodes an obfuscated string constant from the shared character table.
    private static String decodeKeyName(char key, int shift, int lenShift) {
        // shift is the output length and lenShift the start index into keyChars. Char i is
        // keyChars[lenShift + i] XOR i * keyMultiplier XOR key, and the cast keeps only the low 16
        // bits. The lock guards DecodeState.index, a static loop counter shared by all callers.
        synchronized (DecodeState.lock) {
            int length = shift;
            char[] result  = new char[length];
            for (DecodeState.index = 0; DecodeState.index < length; DecodeState.index += 1) {
                result[DecodeState.index] = (char) (keyChars[lenShift + DecodeState.index] ^ DecodeState.index * keyMultiplier ^ key);
            }
            return new String(result);
        }
    }

    @Override
    @AnyThread
    public final JSONObject addCommonFields(JSONObject jsonObject, boolean includeTime, boolean includeDevice, boolean includeExtra)
            throws JSONException {

        long ticks;
        long realTime;
        // Both clocks are read under this object's monitor, so no other synchronized method of
        // this instance runs between the two reads.
        synchronized (this) {
            ticks = TimeSource.getTicks();
            realTime = TimeSource.getRealTime();
        }

        // The superclass fields go in first, so a key put below with the same name replaces
        // theirs. This call sits outside the try and can still throw JSONException to the caller.
        jsonObject = super.addCommonFields(jsonObject, includeTime, includeDevice, includeExtra);
        try {
            // optLong gives 0 when the key is absent, and 0 is taken to mean no start, so the
            // current times are used. The key is removed so it is never sent as is.
            long sessionStart = jsonObject.optLong(EventKeys.SESSION_START);
            jsonObject.remove(EventKeys.SESSION_START);
            if (sessionStart != 0L) {
                // Shift the real time back by the ticks elapsed since the stored start.
                long startRealTime = realTime - (ticks - sessionStart);
                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                jsonObject.put(decodeKeyName((char) (TextUtils.lastIndexOf("", '0') + 1), 4 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1), 23 - (ViewConfiguration.getWindowTouchSlop() >> 8)).intern(), ticks);

                jsonObject.put(decodeLabel("", Gravity.getAbsoluteGravity(0, 0)).intern(), realTime);
                // Example: ticks 5000, sessionStart 3000 and realTime 100000 give startRealTime
                // 98000. The current pair is stored under the two keys above, and the keys below
                // get 3000 and 98000.
                ticks = sessionStart;
                realTime = startRealTime;
            }
            // Holds the session start when one was found and the current ticks otherwise.
            jsonObject.put(decodeLabel("", TextUtils.getOffsetBefore("", 0)).intern(), ticks);

            char timeKey = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            jsonObject.put(decodeKeyName(timeKey, (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 2, (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 26).intern(), realTime);

            jsonObject.put(decodeKeyName((char) (43808 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)), 4 - KeyEvent.normalizeMetaState(0), TextUtils.getOffsetBefore("", 0) + 28).intern(), this.label);

            jsonObject.put(decodeLabel("", View.combineMeasuredStates(0, 0)).intern(), this.type);

            jsonObject.put(decodeKeyName((char) (14682 - MotionEvent.axisFromString("")), 2 - ImageFormat.getBitsPerPixel(0), Process.getGidForName("") + 33).intern(), getCount());

            // The flag is added only when debugging is on. Otherwise the key is left out rather
            // than set to false.
            if (AppState.getInstance().isDebugEnabled()) {
                jsonObject.put(decodeLabel("", View.combineMeasuredStates(0, 0)).intern(), true);
            }

            UserSession userSession = AppState.getInstance().getUserSession();
            if (userSession != null) {
                String value = userSession.getId();
                // isEmpty covers both null and "", so a missing id adds no key.
                if (!TextUtils.isEmpty(value)) {
                    jsonObject.put(decodeLabel("", Color.argb(0, 0, 0, 0)).intern(), value);
                }
            }
            // includeTime and includeExtra are only passed to the superclass, while this flag
            // alone decides whether device info is added.
            if (includeDevice) {
                attachDeviceInfo(jsonObject);
            }
        } catch (JSONException err) {
            long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Logger2.logError(decodeKeyName((char) KeyEvent.normalizeMetaState(0), 24 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1), ViewConfiguration.getEdgeSlop() >> 16).intern(), decodeLabel("", Color.green(0)).intern(), err);
        }
        return jsonObject;
    }

    /**
     * Returns at once. The synchronized lock covers only the post, and the task runs later on the
     * handler thread with the listener it was given.
     */
    public final synchronized void sendEvent(String paramString, JSONObject paramJSONObject1, JSONObject paramJSONObject2, boolean paramBoolean, EventReporter.EventListener paramEventListener) {
        this.handler.post(new SendEventTask(this, paramString, paramJSONObject1, paramJSONObject2, paramBoolean, paramEventListener));
    }

    /**
     * Not synchronized, unlike sendEvent. Handler.post can be called from any thread, and tasks
     * still run one after another on the handler thread.
     */
    public final void sendBatch(JSONArray paramJSONArray, boolean paramBoolean, EventReporter.EventListener paramEventListener) {
        this.handler.post(new SendBatchTask(this, paramBoolean, paramJSONArray, paramEventListener));
    }

    /**
     * Callback handed to the send tasks with the JSON of each generated event.
     */
    public interface EventListener {
        void onEventGenerated(JSONObject paramJSONObject);
    }

    /**
     * Character table read by decodeKeyName at index lenShift + i.
     */
    private static char[] keyChars = {};

    /**
     * Multiplied by the char index in decodeKeyName, and only the low 16 bits of the product
     * affect the output char.
     */
    private static long keyMultiplier = 5472208067325909720L;
    /**
     * Passed to StringDecoder.transform and multiplied by the offset in decodeLabel's loop.
     */
    private static long keySeed = 1286633909584155132L;
}
