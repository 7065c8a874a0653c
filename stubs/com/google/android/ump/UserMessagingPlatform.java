/*
 * Stand-in for Google UMP (User Messaging Platform): the entry point. One ConsentInformation per
 * process; the consent form shows only when the region asks for consent and none was obtained yet.
 * A run sets the region's answer with setConsentRequired and the user's answer with setUserChoice
 * (the IAB TCF purpose-consent string the user's choice gives, e.g. "1111111111" or "0";
 * null: the user has not answered yet, so a form stays on screen).
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK also offers loadConsentForm to load a form for a later show; this stub has only the
 * combined load-and-show and the privacy form.
 */
public class UserMessagingPlatform {

    private static final ConsentInformation information = new ConsentInformation();
    static volatile String userChoice;

    public static ConsentInformation getConsentInformation(Context context) {
        return information;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, final ConsentForm.OnConsentFormDismissedListener listener) {
        if (information.consentRequired && !information.consentObtained) {
            ConsentForm.show(activity, listener);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormDismissed(null);
            }
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentForm.show(activity, listener);
    }

    /** The user's region asks for consent (the form is available and shown until answered). */
    public static void setConsentRequired(boolean required) {
        information.consentRequired = required;
        information.consentObtained = false;
    }

    /** The user's answer to the consent form: answers a form on screen now, or the next one shown. */
    public static void setUserChoice(String purposeConsents) {
        userChoice = purposeConsents;
        if (purposeConsents != null) {
            ConsentForm.answerShowing(purposeConsents);
        }
    }
}
