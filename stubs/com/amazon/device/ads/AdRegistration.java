/*
 * Stand-in for Amazon APS registration (an ad service; see README). Rule: keeps the app id, ad
 * network info and MRAID policy for DTBAdRequest and the host's part to read; the MRAID versions
 * are accepted and ignored.
 */
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static final AdRegistration INSTANCE = new AdRegistration();
    private static String appKey;
    private static DTBAdNetworkInfo adNetworkInfo;
    private static MRAIDPolicy mraidPolicy;

    private AdRegistration() {
    }

    public static AdRegistration getInstance(String appKey, Context context) {
        AdRegistration.appKey = appKey;
        return INSTANCE;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        adNetworkInfo = info;
    }

    public static DTBAdNetworkInfo getAdNetworkInfo() {
        return adNetworkInfo;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }

    public static MRAIDPolicy getMRAIDPolicy() {
        return mraidPolicy;
    }
}
