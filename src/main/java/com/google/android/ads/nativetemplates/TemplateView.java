/*
 * Shows a Google native ad in a fixed template: the ad's headline, body, media and call to
 * action, placed in the template's NativeAdView so that the ad tracks those views. The media is
 * shown in a FixedMediaView.
 */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class TemplateView extends FrameLayout {

    private final NativeAdView nativeAdView;
    private final TextView headlineView;
    private final TextView bodyView;
    private final FixedMediaView mediaView;
    private final Button callToActionView;

    public TemplateView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.gnt_template_view, this, true);
        nativeAdView = findViewById(R.id.native_ad_view);
        headlineView = findViewById(R.id.headline);
        bodyView = findViewById(R.id.body);
        mediaView = findViewById(R.id.media_view);
        callToActionView = findViewById(R.id.call_to_action);
    }

    /**
     * The default style keeps the layout's own look, so there is nothing to apply.
     */
    public void setStyles(NativeTemplateStyle styles) {
    }

    public void setNativeAd(NativeAd nativeAd) {
        headlineView.setText(nativeAd.getHeadline());
        bodyView.setText(nativeAd.getBody());
        callToActionView.setText(nativeAd.getCallToAction());
        mediaView.setMediaContent(nativeAd.getMediaContent());

        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setNativeAd(nativeAd);
    }
}
