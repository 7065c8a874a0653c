/*
 * Records where and when the user last touched, keeping the raw position and timing of the latest
 * MotionEvent as a DeviceInfo that getState returns. attach registers one hierarchy listener with
 * ViewHierarchyObserverTap; for each added ViewGroup it picks a root and, as ActivityClassifier
 * decides, either inserts a transparent TouchInterceptLayout or hooks a touch callback onto every
 * descendant. Both paths feed events to handleTouch, which updates the state on TaskExecutor.
 * Layout-change listeners repeat the attachment when a group lays out again, and removeAllOverlays
 * takes overlays and the hierarchy listener down, which also happens once SdkState reports the SDK
 * disabled.
 */
package com.ironsource.adqualitysdk.sdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public final class ViewTouchMonitor {
    /**
     * Created lazily by getInstance; with the private constructor this is the only instance.
     */
    private static ViewTouchMonitor instance;
    /**
     * Non-null only while attached; attach and removeAllOverlays test it, so repeated calls of
     * either do nothing extra.
     */
    private ViewHierarchyListener hierarchyListener;
    /**
     * Weak keys let an overlay that has left its window be collected without being removed here;
     * the values carry no data.
     */
    private Map<RelativeLayout, Object> overlays = new WeakHashMap<>();
    /**
     * Placeholder of -1 coordinates and -1 times, returned by getState until the first touch is
     * stored.
     */
    private DeviceInfo lastState = new DeviceInfo(-1, -1, -1L, -1L);

    public static synchronized ViewTouchMonitor getInstance() {
        if (instance == null) {
            instance = new ViewTouchMonitor();
        }
        return instance;
    }

    private ViewTouchMonitor() {
    }

    public final synchronized void removeAllOverlays() {
        if (this.hierarchyListener != null) {
            // Each tracked overlay is detached from whatever ViewGroup currently holds it.
            Iterator<RelativeLayout> iterator = this.overlays.keySet().iterator();

            while (iterator.hasNext()) {
                ViewGroup overlay = iterator.next();
                ViewParent parent = overlay.getParent();
                // An overlay whose posted addView has not run yet has no parent and is skipped
                // here.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(overlay);
                }
            }

            this.overlays.clear();
            // After this, onViewAdded is no longer called, so no new overlays or touch hooks
            // appear until attach runs again.
            ViewHierarchyObserverTap.getInstance().removeListener(this.hierarchyListener);
            this.hierarchyListener = null;
        }
    }

    public final synchronized DeviceInfo getState() {
        // Readers on any thread see either the placeholder or a fully built DeviceInfo, because
        // setState uses the same lock.
        return this.lastState;
    }

    public final synchronized void attach() {
        // Guard so that only one hierarchy listener is ever registered at a time.
        if (this.hierarchyListener == null) {
            this.hierarchyListener = new ViewHierarchyListener() {
                @Override
                public final void onViewAdded(View view) {
                    // Once the SDK is disabled, the next added view triggers full teardown instead
                    // of tracking.
                    if (!SdkState.getInstance().isDisabled()) {
                        if (view instanceof ViewGroup) {
                            ViewGroup group = (ViewGroup) view;
                            // Inside an Activity the root is replaced by the view
                            // findTopmostParent picks on the path from the content view up to this
                            // group.
                            if (group.getContext() instanceof Activity) {
                                group = findTopmostParent(group, (ViewGroup) ((Activity) group.getContext()).findViewById(android.R.id.content));
                            }

                            // Each group gets its own layout listener bound to that group, which
                            // later re-runs this attachment for it.
                            ViewTouchMonitor.this.attachListener(group, ViewTouchMonitor.this.createLayoutListener(group));
                        }
                    } else {
                        ViewTouchMonitor.this.removeAllOverlays();
                    }
                }

                @Override
                public final void onViewRemoved(View view) {
                }
            };
            ViewHierarchyObserverTap.getInstance().addListener(this.hierarchyListener);
        }
    }

    /**
     * Hooks the touch callback onto the group and every descendant, and registers the layout
     * listener on each ViewGroup visited. Each nested ViewGroup posts its own task, so deeper
     * levels are hooked on later turns of the main loop.
     */
    private void addDescendantListeners(final ViewGroup group, final View.OnLayoutChangeListener listener) {
        final ViewTouchListener.Callback callback = new ViewTouchListener.Callback() {
            @Override
            public final boolean onTouch(ViewTouchListener touchListener, View view, MotionEvent event) {
                // Every hooked view, at any depth, routes its events into the same recorder.
                ViewTouchMonitor.this.handleTouch(event);
                return true;
            }
        };
        // The walk reads and changes views, so it runs on the main thread whatever thread called
        // this.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new SafeRunnable() {
            @Override
            public final void runSafely() {
                attachTouchListener(group, callback);

                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        ViewTouchMonitor.this.addDescendantListeners((ViewGroup) child, listener);
                    } else {
                        attachTouchListener(child, callback);
                    }
                }

                // Removing first keeps exactly one registration when a layout change runs the walk
                // again for the same group.
                group.removeOnLayoutChangeListener(listener);
                group.addOnLayoutChangeListener(listener);
            }
        });
    }

    final void handleTouch(MotionEvent event) {
        try {
            // The copy is taken because the framework reuses MotionEvent objects after dispatch,
            // and the task reads it later on another thread.
            final MotionEvent copy = MotionEvent.obtain(event);
            TaskExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    // Example: a touch at raw (120.7, 340.2), down time 1000 and event time 1050
                    // stores DeviceInfo(120, 340, 1000, 1050); the int casts truncate the
                    // coordinates.
                    ViewTouchMonitor.this.setState(new DeviceInfo((int) copy.getRawX(), (int) copy.getRawY(), copy.getDownTime(), copy.getEventTime()));
                }
            });
        } catch (Throwable e) {
            // If copying or scheduling fails, the touch is dropped, the previous state stays, and
            // the error goes to ErrorReporter with a tag and message built by DecryptString.
            float length = PointF.length(0.0F, 0.0F);
            String tag = DecryptString((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 461122398, (short) (ImageFormat.getBitsPerPixel(0) + 15), Color.green(0) + 1711090846, (byte) KeyEvent.keyCodeFromString(""), -37 - (ViewConfiguration.getWindowTouchSlop() >> 8)).intern();
            long uptimeMillis = SystemClock.uptimeMillis();
            int first = 461122397 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
            short delta = (short) (TextUtils.indexOf("", '0') + 32);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            ErrorReporter.report(tag, DecryptString(first, delta, 1711090873 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), (byte) (ViewConfiguration.getDoubleTapTimeout() >> 16), KeyEvent.getDeadChar(0, 0) - 37).intern(), e, false);
        }
    }

    // Walks up from the content view towards the given root and returns the view found below it.
    private static ViewGroup findTopmostParent(ViewGroup root, ViewGroup content) {
        // With no content view the root itself is returned.
        if (content != null) {
            ViewGroup previous = content;
            ViewGroup current = content;
            while (current != null) {
                ViewParent parent = current.getParent();
                // Example: root R holding A holding content C; from C the parent is A, so previous
                // becomes C and current A; A's parent is R, so C is returned. If C sat directly
                // under R, C would be returned as well.
                if (parent == root) {
                    if (previous == current) {
                        return current;
                    }
                    return previous;
                }

                // If R is never reached, the walk stops at the highest ViewGroup, and that view is
                // returned.
                if (!(parent instanceof ViewGroup)) {
                    break;
                }

                previous = current;
                current = (ViewGroup) parent;
            }

            return current;
        }

        return root;
    }

    /**
     * Called from TaskExecutor threads; the lock pairs with getState.
     */
    private synchronized void setState(DeviceInfo state) {
        this.lastState = state;
    }

    /**
     * Builds the listener that re-runs attachListener for the same group on each layout change, so
     * children added later are also covered.
     */
    private View.OnLayoutChangeListener createLayoutListener(final ViewGroup group) {
        View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
            private static long xorKey = 1481515858049036716L;

            // Each character is XORed with seed times its index and with xorKey; XorState is
            // shared, so its lock serializes all calls.
            private static String decode(String text, int seed) {
                char[] chars = text != null ? text.toCharArray() : null;
                synchronized (XorState.lock) {
                    XorState.key = seed;
                    char[] result = new char[chars.length];
                    XorState.index = 0;

                    while (true) {
                        int index = XorState.index;
                        if (index >= chars.length) {
                            return new String(result);
                        }

                        // At index 0 the seed term is zero, so only the low 16 bits of xorKey
                        // change the first character.
                        result[index] = (char) (int) (chars[index] ^ XorState.key * index ^ xorKey);
                        XorState.index++;
                    }
                }
            }

            @Override
            public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // While disabled, layout changes are ignored; teardown is left to onViewAdded.
                if (!SdkState.getInstance().isDisabled()) {
                    try {
                        // Passing itself lets the callees remove and re-add this same instance, so
                        // it stays registered once.
                        ViewTouchMonitor.this.attachListener(group, this);
                        return;
                    } catch (Throwable e) {
                        // Failures are reported and the next layout change tries again.
                        ErrorReporter.report(decode("", 30389 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)).intern(), decode("", 7841 - (android.os.Process.getThreadPriority(0) + 20 >> 6)).intern(), e, false);
                    }
                }
            }
        };

        return listener;
    }

    private void attachListener(ViewGroup group, View.OnLayoutChangeListener listener) {
        if (group != null) {
            // A group whose children are all TextViews is left alone.
            if (hasOnlyTextChildren(group)) {
                return;
            }

            Activity activity = ViewUtils.findActivity(group);
            // The activity's class decides between an overlay and per-view hooks; if neither
            // applies, nothing is attached.
            if (!ActivityClassifier.getInstance().shouldUseOverlay(activity)) {
                if (ActivityClassifier.getInstance().shouldTrackViews(activity)) {
                    this.addDescendantListeners(group, listener);
                }
            } else {
                // 160766228 is the id given to the overlay, so it is only added once.
                if (group.findViewById(160766228) == null) {
                    this.addOverlay(group, listener);
                }
            }
        }
    }

    private void addOverlay(final ViewGroup group, final View.OnLayoutChangeListener listener) {
        // Alpha 0 hides the overlay without keeping it out of touch dispatch, so its
        // onInterceptTouchEvent can still feed handleTouch.
        final TouchInterceptLayout overlay = new TouchInterceptLayout(this, group.getContext());
        overlay.setAlpha(0.0F);

        synchronized (this) {
            // Recorded before the posted add, so removeAllOverlays knows of it even if the add has
            // not run yet.
            this.overlays.put(overlay, new Object());
        }

        overlay.setId(160766228);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public final void run() {
                group.addView(overlay);
                // As the last child it draws above its siblings and is offered touches before
                // them.
                overlay.bringToFront();
                group.invalidate();
                // Re-registered so each later layout of the group runs attachListener again; the
                // id check stops a second overlay.
                group.removeOnLayoutChangeListener(listener);
                group.addOnLayoutChangeListener(listener);
            }
        });
    }

    private static void attachTouchListener(View view, ViewTouchListener.Callback callback) {
        TouchHooks.attachCallback(view, callback);
    }

    /**
     * An empty group returns false, so attachListener still processes it.
     */
    private static boolean hasOnlyTextChildren(ViewGroup group) {
        try {
            if (group.getChildCount() == 0) {
                return false;
            }

            for (int i = 0; i < group.getChildCount(); i++) {
                if (!(group.getChildAt(i) instanceof TextView)) {
                    return false;
                }
            }

            return true;
        } catch (Throwable e) {
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int first = 461122398 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
            short delta = (short) (Drawable.resolveOpacity(0, 0) + 14);
            int tableIndex = TextUtils.getOffsetBefore("", 0) + 1711090846;
            byte mask = (byte) (ViewConfiguration.getKeyRepeatDelay() >> 16);
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            String tag = DecryptString(first, delta, tableIndex, mask, (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) - 36).intern();
            int messageFirst = View.getDefaultSize(0, 0) + 461122396;
            short messageDelta = (short) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 102);
            float maxVolume = AudioTrack.getMaxVolume();
            SdkLogger.error(tag, DecryptString(messageFirst, messageDelta, 1711090905 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), (byte) View.MeasureSpec.makeMeasureSpec(0, 0), View.combineMeasuredStates(0, 0) - 37).intern(), e);
            return false;
        }
    }

    /**
     * Tables and offsets shared by every DecryptString call; byteKeys is used whenever it is
     * non-null, shortKeys otherwise.
     */
    private static int keyBase = 36;
    private static int keyOffset = -461122327;
    private static short[] shortKeys = null;
    private static byte[] byteKeys = new byte[]{};
    private static int keyIndex = -1711090846;

    // Rebuilds a string from the key tables; each character is derived from the previous one.
    private static String DecryptString(int first, short delta, int tableIndex, byte mask, int lengthOffset) {
        String result;
        // Progress is kept in DecryptState fields, so calls are serialized on its lock.
        synchronized (DecryptState.lock) {
            StringBuilder builder = new StringBuilder();
            int base = keyBase;
            // Example: a lengthOffset of -37 plus keyBase 36 gives -1, which switches to reading
            // the length from the table.
            int length = lengthOffset + base;
            boolean fromTable;
            if (length == -1) {
                fromTable = true;
            } else {
                fromTable = false;
            }

            if (fromTable) {
                byte[] table = byteKeys;
                if (table != null) {
                    length = (byte) (table[keyIndex + tableIndex] + base);
                } else {
                    length = (short) (shortKeys[keyIndex + tableIndex] + base);
                }
            }

            // A length of zero or below yields an empty string.
            if (length > 0) {
                // Table reads start at this index and move down one entry per added character.
                DecryptState.index = tableIndex + length - 2 + keyIndex + (fromTable ? 1 : 0);
                DecryptState.key = mask;
                // The first character is first plus keyOffset; each later one is the previous
                // character plus the table entry plus delta, XORed with mask.
                builder.append(DecryptState.current = (char) (first + keyOffset));
                DecryptState.previous = DecryptState.current;
                DecryptState.count = 1;

                while (DecryptState.count < length) {
                    byte[] table = byteKeys;
                    if (table != null) {
                        byte value = table[DecryptState.index--];
                        DecryptState.current = (char) (DecryptState.previous + ((byte) (value + delta) ^ DecryptState.key));
                    } else {
                        short value = shortKeys[DecryptState.index--];
                        DecryptState.current = (char) (DecryptState.previous + ((short) (value + delta) ^ DecryptState.key));
                    }

                    builder.append(DecryptState.current);
                    DecryptState.previous = DecryptState.current;
                    DecryptState.count++;
                }
            }

            result = builder.toString();
        }

        return result;
    }

}
