// Stand-in for the Vungle SDK's privacy settings: keeps what it is given.
package com.vungle.ads;

public class VunglePrivacySettings {
    static Boolean gdprConsent;
    static String gdprMessageVersion;
    static Boolean coppa;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprConsent = optIn;
        gdprMessageVersion = consentMessageVersion;
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        coppa = isUserCoppa;
    }
}
