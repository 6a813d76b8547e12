/*
 * Stand-in for Google Mobile Ads' ad listener (an ad service; see README). Rule: every callback
 * does nothing unless overridden; the stand-in loaders and views call them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdImpression() {
    }

    public void onAdOpened() {
    }
}
