/*
 * Stand-in for the native ad Google Mobile Ads serves (an ad service; see README). Rule: the
 * headline is the ad unit's last path segment, the body the ad unit id, the call to action a fixed
 * label; image and icon URIs are built from the ad unit id (never fetched) and drawn grey; the
 * media has the first asked size's aspect ratio (else 1.0) and no video; other assets are absent.
 */
package com.google.android.gms.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Collections;
import java.util.List;

class StandInNativeAd extends NativeAd {
    private final String adUnitId;
    private final Media media;

    StandInNativeAd(String adUnitId, AdSize[] adSizes) {
        this.adUnitId = adUnitId;
        this.media = new Media(adSizes.length > 0 && adSizes[0].getHeight() > 0
                ? (float) adSizes[0].getWidth() / adSizes[0].getHeight()
                : 1f);
    }

    @Override
    public String getHeadline() {
        return adUnitId.substring(adUnitId.lastIndexOf('/') + 1);
    }

    @Override
    public String getBody() {
        return adUnitId;
    }

    @Override
    public String getAdvertiser() {
        return null;
    }

    @Override
    public String getCallToAction() {
        return "Learn more";
    }

    @Override
    public String getPrice() {
        return null;
    }

    @Override
    public String getStore() {
        return null;
    }

    @Override
    public Double getStarRating() {
        return null;
    }

    @Override
    public MediaContent getMediaContent() {
        return media;
    }

    @Override
    public List<Image> getImages() {
        return Collections.singletonList(image("image"));
    }

    @Override
    public Image getIcon() {
        return image("icon");
    }

    private Image image(String name) {
        Uri uri = new Uri.Builder().scheme("https").authority("example.invalid")
                .path(adUnitId).appendPath(name).build();
        return new Image() {
            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.GRAY);
            }
        };
    }

    // Declares getAspectRatio itself: callers look it up on the runtime class by reflection.
    private static class Media implements MediaContent {
        private final float aspectRatio;

        Media(float aspectRatio) {
            this.aspectRatio = aspectRatio;
        }

        @Override
        public boolean hasVideoContent() {
            return false;
        }

        @Override
        public float getAspectRatio() {
            return aspectRatio;
        }
    }
}
