/*
 * Stand-in for Google Mobile Ads' native ad (an ad service; see README). Rule: the assets come from
 * the ad that AdLoader served (its own subclass); when the ad is bound to a NativeAdView it
 * reports its paid event, once, to its OnPaidEventListener.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.List;

public abstract class NativeAd {
    private OnPaidEventListener onPaidEventListener;
    private boolean paidEventReported;

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getAdvertiser();

    public abstract String getCallToAction();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract MediaContent getMediaContent();

    public abstract List<Image> getImages();

    public abstract Image getIcon();

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    // Called by NativeAdView.setNativeAd.
    void reportPaidEvent() {
        if (paidEventReported || onPaidEventListener == null) {
            return;
        }
        paidEventReported = true;
        onPaidEventListener.onPaidEvent(new AdValue());
    }

    public abstract static class Image {
        public abstract Uri getUri();

        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
