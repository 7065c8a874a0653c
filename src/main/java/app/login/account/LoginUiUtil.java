/*
 * Supplies UI and logging helpers for the login flow, all working from the context held by
 * UserAppHelper, which is treated as an Activity. It runs tasks on the main thread, shows toasts,
 * looks up dimension and string resources by name with fixed fallbacks, decrypts text, masks
 * account names for display and writes debug logs.
 */
package app.login.account;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.diagnostics.CryptoUtil;
import app.diagnostics.LogEncoder;
import app.diagnostics.Logger2;
import app.diagnostics.PriceFormatter;
import app.helper.UserAppHelper;
import app.login.callback.UiTask;
import app.resource.ResourceUtil;

import com.common.common.UserApp;

/**
 * 登录UI类
 * 主要用于负责日志,UI界面
 */

public class LoginUiUtil {
    private static volatile LoginUiUtil instance;

    public static void runOnMainThread(UiTask task) {
        Activity activity = getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Runs inline when already on the main thread and otherwise posts to the activity; nothing
        // runs when there is no live activity.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.execute();
        } else {
            activity.runOnUiThread(task::execute);
        }
    }


    public static LoginUiUtil getInstance() {
        if (instance == null) {
            synchronized (LoginUiUtil.class) {
                if (instance == null) {
                    instance = new LoginUiUtil();
                }
            }
        }
        return instance;
    }

    public void showToast(String text) {
        // The toast is created with an empty string and its text is set afterwards.
        Toast toast = Toast.makeText(UserAppHelper.getInstance().getAppContext(), "", Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }

    public void showToastOnUiThread(final String message) {
        // Unlike runOnMainThread, this always posts, even from the main thread, so the toast
        // appears after the current work.
        Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(UserAppHelper.getInstance().getAppContext(), "", Toast.LENGTH_SHORT);
                    toast.setText(message);
                    toast.show();
                }
            });
        }
    }

    public static Activity getTopActivity() {
        Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    public int getDimenResource(String dimen) {
        Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();
        if (activity == null) {
            // Falls back to 14 when there is no activity or the name has no dimen resource.
            return 14;
        }
        int resourceId = ResourceUtil.getResourceId("dimen", dimen);

        if (resourceId == -1) {
            return 14;
        }

        String text = activity.getString(resourceId);
        // The resource is read as a string and parsed with PriceFormatter.toFloat, then the
        // fraction is dropped, so 16.5 gives 16.
        return (int) PriceFormatter.toFloat(text);
    }

    public String getStringResource(String string) {
        Activity activity = (Activity) UserAppHelper.getInstance().getAppContext();
        if (activity == null) {
            return "";
        }

        int resourceId = ResourceUtil.getResourceId("string", string);

        if (resourceId == -1) {
            return "";
        }

        return activity.getString(resourceId);
    }

    public String decryptText(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                // On failure the exception is printed and the input comes back unchanged; empty or
                // null text is returned as is.
                text = CryptoUtil.decrypt(text, "LOGIN_KEY_PLACEHOLDER_B", "0000000000000000");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    public String maskAccount(String text) {
        try {
            if (text.contains("@")) {
                String[] s = text.split("@");
                String t = s[0];
                // For "abcde@x", pre is 2, so the character at index 3 becomes "***", giving
                // "abc***e@x".
                int pre = t.length() / 2;
                StringBuffer buffer = new StringBuffer(t);
                buffer = buffer.replace(pre + 1, t.length() - 1, "***");
                text = buffer.toString() + "@" + s[1];
            } else {
                if (text.contains("_")) {
                    // Only the part after the first underscore is kept, so "86_12345678901"
                    // becomes "12345678901".
                    text = text.split("_")[1];
                }
                StringBuffer buffer = new StringBuffer(text);
                // Keeps the first three and last four characters: "12345678901" becomes
                // "123***8901".
                buffer = buffer.replace(3, text.length() - 4, "***");
                text = buffer.toString();
            }
        } catch (Exception e) {
            // A one- or two-letter local part, fewer than seven characters, null text or nothing
            // after the underscore makes this block throw; the error is only logged and the text
            // is returned as it stood.
            Logger2.log("Account-LOGIN3.0", "mkNumber: " + text);
        }
        return text;
    }


    public static void logDebug(String msg) {
        // Debug and show-log builds log plain text; other builds log only LogEncoder's encoding of
        // the message between "#$#" markers.
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            Logger2.log("Account-LOGIN3.0", msg);
        } else {
            Logger2.log("Account-LOGIN3.0", "#$#" + LogEncoder.encode(msg) + "#$#");
        }
    }
}
