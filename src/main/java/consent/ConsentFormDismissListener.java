/*
 * Final step of the consent flow. It runs once
 * UserMessagingPlatform.loadAndShowConsentFormIfRequired finishes, whether or not a form was
 * shown. It saves the consent result in mode 1 through UmpHelper, reports the EU status, and
 * completes the shared delegate unless the timeout has already done so.
 */
package consent;

import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import consentreport.ConsentStatusReporter;

public class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final ConsentUpdateListener updateListener;

    public ConsentFormDismissListener(ConsentUpdateListener consentUpdateListener) {
        this.updateListener = consentUpdateListener;
    }

    @Override
    public void onConsentFormDismissed(@Nullable FormError formError) {
        UmpHelper.logMessage(this.updateListener.helper, "onConsentFormDismissed ");
        ConsentUpdateListener consentUpdateListener = this.updateListener;
        // formError is ignored, and the saved EU flag is whether a consent form is available.
        UmpHelper.saveConsentFrom(consentUpdateListener.helper, Boolean.valueOf(consentUpdateListener.consentInformation.isConsentFormAvailable()), this.updateListener.context, 1);
        ConsentUpdateListener consentUpdateListener2 = this.updateListener;
        ConsentStatusReporter.reportStatus(consentUpdateListener2.helper.isLocationInEur(consentUpdateListener2.context));
        ConsentUpdateListener consentUpdateListener3 = this.updateListener;
        if (!UmpHelper.isTimedOut(consentUpdateListener3.helper)) {
            this.updateListener.delegate.onComplete(0, 0, "onConsentFormDismissed");
        }
    }
}
