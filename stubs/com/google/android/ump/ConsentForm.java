/*
 * Stand-in for Google UMP (User Messaging Platform): the consent form. It shows as a plain dialog and
 * answers with the user's choice (UserMessagingPlatform.setUserChoice): the choice is stored as the
 * IAB TCF purpose-consent string in the default preferences, as a CMP does, then the dialog closes.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private static ConsentForm showing;

    private final Activity activity;
    private final Dialog dialog;
    private final OnConsentFormDismissedListener listener;

    private ConsentForm(Activity activity, OnConsentFormDismissedListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.dialog = new Dialog(activity);
        TextView text = new TextView(activity);
        text.setText("Consent");
        dialog.setContentView(text);
        dialog.setCancelable(false);
    }

    static void show(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentForm form = new ConsentForm(activity, listener);
        showing = form;
        form.dialog.show();
        String choice = UserMessagingPlatform.userChoice;
        if (choice != null) {
            form.answerLater(choice);
        }
    }

    /** Answers the form on screen, if any, with the user's choice. */
    static void answerShowing(String choice) {
        if (showing != null) {
            showing.answerLater(choice);
        }
    }

    private void answerLater(final String choice) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (showing != ConsentForm.this) {
                    return;
                }
                showing = null;
                // Writes only these two TCF keys; a real CMP also writes IABTCF_TCString, vendor
                // consents and more, so code reading those finds nothing here.
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putInt("IABTCF_gdprApplies", 1)
                        .putString("IABTCF_PurposeConsents", choice)
                        .commit();
                UserMessagingPlatform.getConsentInformation(activity).consentObtained = true;
                dialog.dismiss();
                listener.onConsentFormDismissed(null);
            }
        });
    }
}
