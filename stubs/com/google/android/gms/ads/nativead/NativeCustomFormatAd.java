/*
 * Stand-in for Google Mobile Ads' custom-format native ad (an ad service; see README). Rule: its
 * text assets are the custom targeting values of the request it was served for; recording an
 * impression or a click reports it to the ad listener of the loader that served it.
 */
package com.google.android.gms.ads.nativead;

import android.os.Bundle;

import com.google.android.gms.ads.AdListener;

public class NativeCustomFormatAd {
    private final Bundle assets;
    private final AdListener adListener;

    public NativeCustomFormatAd(Bundle assets, AdListener adListener) {
        this.assets = new Bundle(assets);
        this.adListener = adListener;
    }

    public CharSequence getText(String assetName) {
        return assets.getString(assetName);
    }

    public void performClick(String assetName) {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    public void recordImpression() {
        if (adListener != null) {
            adListener.onAdImpression();
        }
    }

    public interface OnCustomFormatAdLoadedListener {
        void onCustomFormatAdLoaded(NativeCustomFormatAd ad);
    }

    public interface OnCustomClickListener {
        void onCustomClick(NativeCustomFormatAd ad, String assetName);
    }
}
