/*
 * Stand-in for Google Mobile Ads' load callback (an ad service; see README). Rule: both callbacks
 * do nothing unless overridden; full-screen ad loaders call one of them.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
