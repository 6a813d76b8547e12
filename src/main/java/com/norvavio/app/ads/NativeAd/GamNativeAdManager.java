/*
 * Wraps a Google Mobile Ads NativeAd in a NativeAdView inflated from a template layout, and that
 * view becomes the container the position view hosts. registerViews turns React element ids into
 * views and puts each known key into the matching asset slot of the NativeAdView. It then binds
 * the ad and, if a media view was registered, its media content. Keys it does not recognize are
 * skipped.
 */
package com.norvavio.app.ads.NativeAd;

import android.view.LayoutInflater;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.norvavio.app.ads.RNTAdsNativeMediaView.RNTAdsNativeMediaView;
import com.google.android.ads.nativetemplates.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.HashMap;

public class GamNativeAdManager extends NativeAdManager {

    /**
     * Set only by addMediaView and kept across registerViews calls, so a media view registered
     * earlier still counts in later calls.
     */
    public RNTAdsNativeMediaView mediaView = null;
    private final NativeAd nativeAd;
    private final NativeAdView nativeView;

    public GamNativeAdManager(NativeAd ad, ReactApplicationContext reactContext) {
        nativeAd = ad;
        // Inflated with no parent; it is attached only when the position view adds getView() as
        // its child.
        nativeView = (NativeAdView) LayoutInflater.from(reactContext).inflate(R.layout.rn_ad_unified_native_ad, null, false);
        this.view = nativeView;
    }

    @Override
    public void requestLayout() {
        this.view.requestLayout();
    }

    private void addMediaView(RNTAdsNativeMediaView mv) {
        try {
            mediaView = mv;
            // Exceptions here are swallowed, so mediaView can already be set even when
            // setMediaView failed.
            nativeView.setMediaView(mediaView);
            mediaView.requestLayout();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void registerViews(View view, HashMap<String, Integer> elementsStacked) {
        HashMap<String, View> elements = mapToViews(view, elementsStacked);
        elements.forEach((key, el) -> {
            if (key.equals("mediaview")) {
                // The cast runs before addMediaView's try block, so the element under this key
                // must be an RNTAdsNativeMediaView.
                addMediaView((RNTAdsNativeMediaView) el);
            } else if (key.equals("headline")) {
                nativeView.setHeadlineView(el);
            } else if (key.equals("tagline")) {
                // The "tagline" key fills the body asset slot, not a separate tagline slot.
                nativeView.setBodyView(el);
            } else if (key.equals("advertiser")) {
                nativeView.setAdvertiserView(el);
            } else if (key.equals("image")) {
                nativeView.setImageView(el);
            } else if (key.equals("icon")) {
                nativeView.setIconView(el);
            } else if (key.equals("store")) {
                nativeView.setStoreView(el);
            } else if (key.equals("price")) {
                nativeView.setPriceView(el);
            } else if (key.equals("starRating")) {
                nativeView.setStarRatingView(el);
            } else if (key.equals("callToAction")) {
                nativeView.setCallToActionView(el);
            }
        });
        // Set the native ad.
        nativeView.setNativeAd(nativeAd);

        // Media content is pushed only if a media view was registered and the NativeAdView still
        // reports one.
        if (mediaView != null && nativeView.getMediaView() != null) {
            nativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }
    }
}
