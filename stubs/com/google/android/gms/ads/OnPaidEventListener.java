/*
 * Stand-in for Google Mobile Ads' paid-event listener (an ad service; see README). Rule: told the
 * value of an ad once it earned it (a native ad: when bound to its NativeAdView).
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
