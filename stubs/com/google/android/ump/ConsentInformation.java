/*
 * Stand-in for Google UMP (User Messaging Platform): the user's consent information. An info update
 * keeps the parameters it is given and answers on the main thread; a form is available when the
 * user's region asks for consent (set by the run through UserMessagingPlatform.setConsentRequired).
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final List<ConsentRequestParameters> requests = new ArrayList<>();
    boolean consentRequired;
    boolean consentObtained;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        synchronized (requests) {
            requests.add(params);
        }
        // Always answers success and never calls the failure listener, where the SDK can fail, for
        // example without a network.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                success.onConsentInfoUpdateSuccess();
            }
        });
    }

    public boolean isConsentFormAvailable() {
        return consentRequired;
    }

    /** The parameters of every info update asked so far. */
    public List<ConsentRequestParameters> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }
}
