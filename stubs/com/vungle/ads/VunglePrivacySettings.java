/*
 * Stand-in for Vungle's privacy settings (an ad service; see README). Rule: it keeps the GDPR
 * consent and message version last set; the status is null until set.
 */
package com.vungle.ads;

public class VunglePrivacySettings {
    private static Boolean gdprStatus;
    private static String gdprMessageVersion;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprStatus = optIn;
        gdprMessageVersion = consentMessageVersion;
    }

    // For the host's part.
    public static Boolean getGDPRStatus() {
        return gdprStatus;
    }

    public static String getGDPRMessageVersion() {
        return gdprMessageVersion;
    }
}
