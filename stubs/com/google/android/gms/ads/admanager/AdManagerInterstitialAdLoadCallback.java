/*
 * Stand-in for Google Mobile Ads' interstitial load callback (an ad service; see README). Rule:
 * an AdLoadCallback for AdManagerInterstitialAd; both callbacks do nothing unless overridden.
 */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class AdManagerInterstitialAdLoadCallback extends AdLoadCallback<AdManagerInterstitialAd> {
}
