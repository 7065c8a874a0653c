/*
 * Drives the UMP consent flow for one process-wide instance. requestConsent asks for a
 * consent-info update, ConsentUpdateListener may show a form, and ConsentFormDismissListener
 * finishes the flow; each path ends with at most one delegate.onComplete, which the timedOut flag
 * guards against a fired timeout. saveConsent reads the stored purpose-consent string, keeps the
 * EU and consent flags in memory, and persists them under the module_gdpr_ump tag, where
 * isLocationInEur and hasUserConsent read them back after a restart. Results, form shows and
 * request durations are reported as analytics events.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import consentreport.ConsentStatusReporter;
import app.diagnostics.Logger2;
import app.lifecycle.PageRouter;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import torrotra.StatisticsHelper;

import java.util.HashMap;

public class UmpHelper {
    private static UmpHelper umpHelper;
    /**
     * Last IABTCF_PurposeConsents value read by saveConsent; it stays empty until the first save
     * and gates the launcher result report.
     */
    private String mConsentString;
    /**
     * Null means not yet known in this process, so the readers fall back to the persisted value.
     */
    private Boolean mLocationInEur = null;
    private Boolean mUserConsent = null;
    /**
     * Called when the first form dismissal finds that a form was available.
     */
    private UmpResultListener resultListener;
    /**
     * Set by the timeout runnable. Once it is true, the success and failure paths skip
     * delegate.onComplete, so each request completes only once.
     */
    private boolean timedOut;

    private UmpHelper() {
    }

    public static synchronized UmpHelper getInstance() {
        if (umpHelper == null) {
            synchronized (UmpHelper.class) {
                if (umpHelper == null) {
                    umpHelper = new UmpHelper();
                }
            }
        }
        return umpHelper;
    }

    /**
     * Returns false for a null context or when nothing is known. After a save with bool true, it
     * returns true, across restarts too, through preferences.
     */
    public boolean isLocationInEur(Context context) {
        if (context != null) {
            Boolean bool = this.mLocationInEur;
            if (bool != null) {
                return bool.booleanValue();
            }
            return SharedPreferencesUtil.getInstance().getBooleanWithTag("module_gdpr_ump", "ump_is_eur", false);
        }
        return false;
    }

    /**
     * Defaults to true, meaning consent, when no context is given or nothing was saved.
     */
    public boolean hasUserConsent(Context context) {
        if (context != null) {
            Boolean bool = this.mUserConsent;
            if (bool != null) {
                return bool.booleanValue();
            }
            return SharedPreferencesUtil.getInstance().getBooleanWithTag("module_gdpr_ump", "ump_user_consent", true);
        }
        return true;
    }

    public void requestConsent(final Context context, final NewGDPRDelegate delegate) {
        ConsentRequestParameters build = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        final ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        final Handler handler = new Handler(Looper.getMainLooper());
        timedOut = false;
        // The 3-second timeout is armed only when PageRouter reports it is not attached; otherwise
        // completion waits for the UMP callbacks.
        if (!PageRouter.getInstance().isAttached()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    log("requestTimeOut ");
                    timedOut = true;
                    delegate.onComplete(0, 0, "Timeout");
                }
            }, 3000L);
        }
        if (context instanceof Activity) {
            final long currentTimeMillis = System.currentTimeMillis();
            // Success goes to ConsentUpdateListener, which may show a form. Failure is handled
            // inline with the same timer cancel, duration report, mode-0 save and status report,
            // but no form.
            consentInformation.requestConsentInfoUpdate((Activity) context, build, new ConsentUpdateListener(this, handler, currentTimeMillis, consentInformation, context, delegate), new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                @Override
                public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                    log("onConsentInfoUpdateFailure ");
                    handler.removeCallbacksAndMessages(null);
                    reportRequestDuration(System.currentTimeMillis() - currentTimeMillis, false);
                    saveConsent(Boolean.valueOf(consentInformation.isConsentFormAvailable()), context, 0);
                    ConsentStatusReporter.reportStatus(isLocationInEur(context));
                    if (!timedOut) {
                        delegate.onComplete(0, 0, "onConsentInfoUpdateFailure");
                    }
                }
            });
            return;
        }
        // Without an Activity no request is made: the timer is cancelled and the delegate
        // completes immediately.
        handler.removeCallbacksAndMessages(null);
        delegate.onComplete(0, 0, "Activity 为空");
    }

    /**
     * A dismissal without error is reported as show 2 and saved in mode 2, which leaves the EU
     * flag untouched.
     */
    public void showPrivacyOptions(final Context context) {
        if (context instanceof Activity) {
            UserMessagingPlatform.showPrivacyOptionsForm((Activity) context, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public void onConsentFormDismissed(@Nullable FormError formError) {
                    if (formError == null) {
                        reportShow(2);
                        saveConsent(null, context, 2);
                    }
                }
            });
        }
    }

    /**
     * Mode 0 follows an info update, 1 a form dismissal after a request, and 2 the privacy options
     * form. bool is the form-availability flag that is stored as the EU flag, or null to keep the
     * current one.
     */
    private void saveConsent(Boolean bool, Context context, int i) {
        String string = "";
        if (context != null) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            try {
                // IAB TCF purpose-consent string that the consent SDK writes to default
                // preferences, one character per purpose.
                string = defaultSharedPreferences.getString("IABTCF_PurposeConsents", "");
            } catch (Exception e) {
                // keep the empty default
            }
            // The launcher result is reported only while no string is remembered, so in effect for
            // the first dismissal in the process, whereas mode 2 reports every time.
            if (i == 1 && TextUtils.isEmpty(this.mConsentString)) {
                reportResult(i, string);
                if (this.resultListener != null && bool.booleanValue()) {
                    this.resultListener.onResult();
                }
            } else if (i == 2) {
                reportResult(i, string);
            }
            this.mConsentString = string;
            // A string that refuses the first purpose counts as refusal; an empty or missing string
            // (no consent form) counts as consent.
            this.mUserConsent = Boolean.valueOf(!string.startsWith("0"));
            if (bool != null) {
                this.mLocationInEur = bool;
            }
            log("mLocationInEUR: " + this.mLocationInEur + " mUserConsent: " + this.mUserConsent);
            Boolean bool2 = this.mLocationInEur;
            if (bool2 != null) {
                SharedPreferencesUtil.getInstance().setBooleanWithTag("module_gdpr_ump", "ump_is_eur", bool2.booleanValue());
            }
            // mUserConsent was just assigned, so the consent flag is persisted on every save with
            // a context, and the EU flag too once it is known.
            if (this.mUserConsent != null) {
                SharedPreferencesUtil.getInstance().setBooleanWithTag("module_gdpr_ump", "ump_user_consent", this.mUserConsent.booleanValue());
            }
        }
    }

    private void log(String str) {
        Logger2.log("UmpHelper", str);
    }

    private void reportResult(int i, String str) {
        HashMap hashMap = new HashMap(4);
        if (i == 1) {
            hashMap.put("name", "launcher");
        } else {
            hashMap.put("name", "game");
        }
        hashMap.put("result", str);
        log("properties: " + hashMap);
        StatisticsHelper.logWithAttribute("gdpr_ump_result", hashMap, 1);
    }

    private void reportShow(int i) {
        HashMap hashMap = new HashMap(2);
        hashMap.put("ump_show", Integer.valueOf(i));
        log("properties: " + hashMap);
        StatisticsHelper.logWithAttribute("gdpr_ump_result", hashMap, 1);
    }

    /**
     * d is elapsed wall-clock milliseconds from the start of the request to its callback.
     */
    private void reportRequestDuration(double d, boolean z) {
        HashMap hashMap = new HashMap(4);
        hashMap.put("result", z ? "success" : "fail");
        hashMap.put("_duration", Double.valueOf(d));
        log("properties: " + hashMap);
        StatisticsHelper.logWithAttribute("gdpr_ump_request_duration", hashMap, 1);
    }

    public void setResultListener(UmpResultListener umpResultListener) {
        this.resultListener = umpResultListener;
    }

    public static void logMessage(UmpHelper helper, String str) {
        helper.log(str);
    }

    public static String getConsentString(UmpHelper helper) {
        return helper.mConsentString;
    }

    public static boolean isTimedOut(UmpHelper helper) {
        return helper.timedOut;
    }

    public static void reportShowFrom(UmpHelper helper, int i) {
        helper.reportShow(i);
    }

    public static void reportDuration(UmpHelper helper, double d, boolean z) {
        helper.reportRequestDuration(d, z);
    }

    /**
     * Returns the value it set.
     */
    public static boolean setTimedOut(UmpHelper helper, boolean timedOut) {
        helper.timedOut = timedOut;
        return timedOut;
    }

    public static void saveConsentFrom(UmpHelper helper, Boolean bool, Context context, int i) {
        helper.saveConsent(bool, context, i);
    }
}
