/*
 * Binds a Prebid native ad to views rendered by React and mirrors its events onto a Google Ad
 * Manager custom-format ad. The manager's view is an empty LinearLayout, and the position view
 * places its later children inside it. registerViews hands every element it finds to Prebid, along
 * with a listener. The listener forwards clicks and impressions to the custom-format ad and
 * reports each impression under this position's id.
 */
package com.norvavio.app.ads.NativeAd;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.norvavio.app.ads.AdManager.AdManager;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.util.ArrayList;
import java.util.HashMap;

import org.prebid.mobile.PrebidNativeAd;
import org.prebid.mobile.PrebidNativeAdEventListener;

public class PrebidNativeAdManager extends NativeAdManager {

    private final PrebidNativeAd nativeAd;
    private final NativeCustomFormatAd nativeCustomFormatAd;
    private final PrebidNativeListener prebidNativeListener;
    private String positionId;

    public PrebidNativeAdManager(PrebidNativeAd ad, NativeCustomFormatAd nativeCustomFormatAd, String positionId, ReactApplicationContext applicationContext) {
        nativeAd = ad;
        this.nativeCustomFormatAd = nativeCustomFormatAd;
        this.view = new LinearLayout(applicationContext);
        this.positionId = positionId;
        prebidNativeListener = new PrebidNativeListener();
    }

    @Override
    public void registerViews(View view, HashMap<String, Integer> elementsStacked) {
        HashMap<String, View> elements = mapToViews(view, elementsStacked);
        // The element keys are discarded, so Prebid gets only the views, in HashMap iteration
        // order, with no roles attached.
        ArrayList<View> list = new ArrayList<>(elements.values());
        nativeAd.registerView(view, list, prebidNativeListener);
    }

    private class PrebidNativeListener implements PrebidNativeAdEventListener {
        @Override
        public void onAdClicked() {
            Log.d("MyTag", "PrebidNativeListener onAdClicked");
            // "isPrebid" is passed as the asset name of the click recorded on the custom-format
            // ad.
            nativeCustomFormatAd.performClick("isPrebid");
        }

        @Override
        public void onAdImpression() {
            Log.d("MyTag", "PrebidNativeListener onAdImpression");
            nativeCustomFormatAd.recordImpression();
            // Reports the impression under this position's id, after the custom-format ad has
            // recorded it.
            AdManager.getInstance().eventManager.emitAdImpression(positionId);
        }

        @Override
        public void onAdExpired() {
            // Expiry is only logged, and nothing else changes.
            Log.d("MyTag", "PrebidNativeListener onAdExpired");
        }
    }
}
