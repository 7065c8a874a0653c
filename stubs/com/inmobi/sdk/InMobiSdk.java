// Stand-in for the InMobi SDK entry point: init answers on the main thread (an error without an
// account id); keeps the GDPR consent object and the age restriction it is given; a bid token is
// made once per process.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public class InMobiSdk {

    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";
    public static final String IM_GDPR_CONSENT_GDPR_APPLIES = "gdpr";

    private static String accountId;
    private static JSONObject consent;
    private static boolean ageRestricted;
    private static String token;

    public static void init(Context context, String accountId, JSONObject consentObject, SdkInitializationListener listener) {
        consent = consentObject;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(accountId)) {
                listener.onInitializationComplete(new Error("account id is empty"));
                return;
            }
            InMobiSdk.accountId = accountId;
            listener.onInitializationComplete(null);
        });
    }

    public static boolean isSDKInitialized() {
        return accountId != null;
    }

    /**
     * Only stored here, and nothing in this stub reads it; the real SDK applies it to ad requests.
     */
    public static void setIsAgeRestricted(boolean restricted) {
        ageRestricted = restricted;
    }

    public static synchronized String getToken(Map<String, String> extras, String keywords) {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
