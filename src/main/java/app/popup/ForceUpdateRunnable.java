/*
 * Runs on the UI thread to build the force-upgrade dialog, store it in the provider, attach a
 * DismissHandler and report the shown event.
 */
package app.popup;

import app.dialog.ForceUpdateDialog;

import android.app.Activity;

public class ForceUpdateRunnable implements Runnable {
        public final ForceUpdateDialogProvider dialogProvider;
        public final Activity activity;

        public ForceUpdateRunnable(ForceUpdateDialogProvider provider, Activity act) {
            dialogProvider = provider;
            activity = act;
        }

        @Override
        public void run() {
            ForceUpdateDialogProvider.setDialog(
                    dialogProvider,
                    new ForceUpdateDialog(activity)
            );

            // The listener is attached before show(), so every dismissal of this dialog reaches
            // DismissHandler.
            ForceUpdateDialogProvider.getDialog(dialogProvider)
                    .setOnDismissListener(new DismissHandler(this));

            ForceUpdateDialogProvider.reportShowEvent(dialogProvider);
            ForceUpdateDialogProvider.getDialog(dialogProvider).show();
        }
    }
