/*
 * Handles a successful consent-info update started by UmpHelper.requestConsent. It stops the
 * timeout, reports the request duration, saves an initial consent snapshot in mode 0, and then
 * asks the platform to load and show the form if required. Its public fields carry the request's
 * helper, context and delegate to ConsentFormDismissListener, which finishes the flow.
 */
package consent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final UmpHelper helper;
    public final Handler handler;
    public final long startTime;
    public final ConsentInformation consentInformation;
    public final Context context;
    public final NewGDPRDelegate delegate;

    public ConsentUpdateListener(UmpHelper umpHelper, Handler handler, long j, ConsentInformation consentInformation, Context context, NewGDPRDelegate newGDPRDelegate) {
        this.helper = umpHelper;
        this.handler = handler;
        this.startTime = j;
        this.consentInformation = consentInformation;
        this.context = context;
        this.delegate = newGDPRDelegate;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        UmpHelper.logMessage(this.helper, "onConsentInfoUpdateSuccess ");
        // The Handler is created per request and holds only the timeout runnable, so clearing it
        // keeps the timeout from completing the delegate.
        this.handler.removeCallbacksAndMessages(null);
        UmpHelper.reportDuration(this.helper, System.currentTimeMillis() - this.startTime, true);
        UmpHelper.saveConsentFrom(this.helper, Boolean.valueOf(this.consentInformation.isConsentFormAvailable()), this.context, 0);
        // A show is reported only when no consent string has been saved in this process yet and a
        // form exists.
        if (TextUtils.isEmpty(UmpHelper.getConsentString(this.helper)) && this.consentInformation.isConsentFormAvailable()) {
            Context context = this.context;
            if (context != null && !((Activity) context).isFinishing()) {
                UmpHelper.reportShowFrom(this.helper, 1);
            }
        }
        // The context is cast to Activity because requestConsent creates this listener only for an
        // Activity.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired((Activity) this.context, new ConsentFormDismissListener(this));
    }
}
