/*
 * Stand-in for Google Mobile Ads' ad loader (an ad service; see README). Rule: loadAd fails with
 * code 1 for an empty ad unit id; else it serves, from the request, a custom-format ad when one was
 * asked for and the targeting holds a Prebid native bid (hb_cache_id_local), else a native ad when
 * one was asked for, else a banner at the sizes asked for; then it tells the ad listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdManagerAdRequest request) {
        Builder b = builder;
        if (b.adUnitId == null || b.adUnitId.isEmpty()) {
            b.adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit ID.", "com.google.android.gms.ads"));
            return;
        }
        Bundle targeting = request.getCustomTargeting();
        if (b.customFormatListener != null && targeting.containsKey("hb_cache_id_local")) {
            b.customFormatListener.onCustomFormatAdLoaded(
                    new NativeCustomFormatAd(targeting, b.adListener));
        } else if (b.nativeAdListener != null) {
            b.nativeAdListener.onNativeAdLoaded(new StandInNativeAd(b.adUnitId, b.adSizes));
        } else if (b.adViewListener != null) {
            AdManagerAdView adView = new AdManagerAdView(b.context);
            adView.setAdUnitId(b.adUnitId);
            adView.setAdSizes(b.adSizes);
            adView.setAdListener(b.adListener);
            adView.loadAd(request);
            b.adViewListener.onAdManagerAdViewLoaded(adView);
        } else {
            return;
        }
        b.adListener.onAdLoaded();
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private AdSize[] adSizes = {};
        private OnAdManagerAdViewLoadedListener adViewListener;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private NativeCustomFormatAd.OnCustomFormatAdLoadedListener customFormatListener;
        private AdListener adListener = new AdListener() {};

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forAdManagerAdView(OnAdManagerAdViewLoadedListener listener, AdSize... adSizes) {
            this.adViewListener = listener;
            this.adSizes = adSizes;
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        // The stand-in draws no AdChoices icon, so the options change nothing.
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        // Custom clicks reach the ad listener (NativeCustomFormatAd.performClick), not clickListener.
        public Builder forCustomFormatAd(String formatId,
                NativeCustomFormatAd.OnCustomFormatAdLoadedListener listener,
                NativeCustomFormatAd.OnCustomClickListener clickListener) {
            this.customFormatListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
