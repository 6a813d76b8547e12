/*
 * Stand-in for Google Mobile Ads' full-screen content callback (an ad service; see README). Rule:
 * every callback does nothing unless overridden; the interstitial stand-in calls them.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdClicked() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
