/*
 * Stand-in for Mintegral's SDK object (an ad service; see README). Rule: it keeps the consent
 * status last set (1 consent, 0 none); -1 until set.
 */
package com.mbridge.msdk.system;

import android.content.Context;

public class MBridgeSDKImpl {
    private int consentStatus = -1;

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    // For the host's part.
    public int getConsentStatus(Context context) {
        return consentStatus;
    }
}
