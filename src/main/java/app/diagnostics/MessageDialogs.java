/*
 * Shows simple alert dialogs through a shared singleton. showDialog gives a message with one OK
 * button. showConfirmDialog builds a non-cancelable confirm dialog. showConfirmDialogOnUiThread
 * first checks that the context is a live Activity, then posts showConfirmDialog to that
 * Activity's UI thread.
 */
package app.diagnostics;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.R;

import app.helper.UserAppHelper;

public class MessageDialogs {

    private static MessageDialogs instance = null;

    private MessageDialogs() {
        // do nothing.
    }

    public static MessageDialogs getInstance() {
        if (null == instance) {
            instance = new MessageDialogs();
        }
        return instance;
    }

    public void showDialog(Context context, String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An empty or null title leaves the dialog without a title bar text.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(content);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The OK button only closes the dialog; the caller gets no callback.
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void showConfirmDialogOnUiThread(final Context context, final String title, final String message, final String yesButtonText, final DialogInterface.OnClickListener yesButtonListener, final DialogInterface.OnClickListener noButtonListener) {
        // Only an Activity that is not finishing can host the dialog. Any other context, or a
        // finishing Activity, falls through to the log line and no dialog appears.
        if (context != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showConfirmDialog(context, title, message, yesButtonText, yesButtonListener, noButtonListener);
                    }
                });
                // The early return keeps the failure log from running on the success path.
                return;
            }
        }
        Logger2.debug("COM-MessageUtils", "没有有效的activity");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showConfirmDialog(Context context, String title, String message, String yesButtonText, DialogInterface.OnClickListener yesButtonListener, DialogInterface.OnClickListener noButtonListener) {
        AlertDialog.Builder builder;
        // API 21 and above get the Material light alert theme; older releases use the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // With cancelling turned off, back or an outside tap cannot close it, so the user has to
        // press one of the buttons.
        builder.setCancelable(false);

        // The positive button appears only when both the text and the listener are given;
        // otherwise only the cancel button shows.
        if (!TextUtils.isEmpty(yesButtonText) && yesButtonListener != null) {
            builder.setPositiveButton(yesButtonText, yesButtonListener);
        }
        // The cancel button is always added, with a localized label from the application. Its
        // listener may be null, in which case the dialog simply closes.
        builder.setNeutralButton(UserAppHelper.getApplication().getString(R.string.cancel), noButtonListener);
        Dialog dialog = builder.create();
        dialog.show();
    }
}
