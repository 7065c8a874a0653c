/*
 * Collects debug messages in one shared instance. recordAction and recordEvent only log, and
 * reportMessage logs the text and keeps it. showMessage logs a message and, for an Activity, shows
 * it in a dialog followed by every message kept so far. The list is guarded by the instance lock,
 * and the dialog is posted to the UI thread, so callers may be on any thread.
 */
package app.diagnostics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 调试消息：记录操作、事件和警告消息，需要时弹框显示
 **/
public class MessageDialogHelper {

    private static final String TAG = "COM-MessageDialogHelper";

    private static MessageDialogHelper instance;

    /**
     * 已添加的警告消息
     */
    private final List<String> messages = new ArrayList<>();

    public static synchronized MessageDialogHelper getInstance() {
        if (instance == null) {
            instance = new MessageDialogHelper();
        }
        return instance;
    }

    public void recordAction(Context context, String event) {
        // The context only adds its class name to the line, so null is allowed.
        Logger2.debug(TAG, "action: " + event + (context == null ? "" : " @" + context.getClass().getSimpleName()));
    }

    public void recordEvent(Context context, String event) {
        Logger2.debug(TAG, "event: " + event + (context == null ? "" : " @" + context.getClass().getSimpleName()));
    }

    /**
     * 添加消息，showMessage 时一并显示
     */
    public synchronized void reportMessage(String message) {
        messages.add(message);
        Logger2.warn(TAG, message);
    }

    /**
     * 输出消息并弹框显示（context 是 Activity 时）
     */
    public void showMessage(Context context, String message) {
        showMessage(context, message, true);
    }

    /**
     * 输出消息；enabled 为 true 且 context 是 Activity 时连同已添加的消息弹框显示
     */
    public void showMessage(Context context, String message, boolean enabled) {
        Logger2.warn(TAG, message);
        if (!enabled || !(context instanceof Activity)) {
            return;
        }
        // A null message starts the text empty, because passing null to the StringBuilder
        // constructor would throw.
        StringBuilder content = new StringBuilder(message == null ? "" : message);
        // Copying under the same lock as reportMessage keeps a concurrent add from breaking the
        // loop.
        synchronized (this) {
            for (String m : messages) {
                content.append('\n').append(m);
            }
        }
        final Activity activity = (Activity) context;
        final String text = content.toString();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageDialogs.getInstance().showDialog(activity, "", text);
            }
        });
    }
}
