/*
 * Stand-in for Google Mobile Ads' Ad Manager banner view (an ad service; see README). Rule: loadAd
 * (AdLoader calls it; the loader reports the load) shows a TextView naming the ad unit, or, for a
 * unit whose last path segment is "vungle", a VungleBannerView sized to the first ad size; the
 * ResponseInfo names the adapter and copies the targeting. On first attach it posts to the main
 * looper the impression and, with targeting is_yoc "1", the app event visxCreativeLoaded.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.ResponseInfo;
import com.vungle.ads.VungleBannerView;

public class AdManagerAdView extends ViewGroup {
    private String adUnitId;
    private AdSize[] adSizes;
    private AdListener adListener = new AdListener() {};
    private AppEventListener appEventListener = (name, info) -> {};
    private ResponseInfo responseInfo;
    private boolean shown;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdManagerAdRequest request) {
        Context context = getContext();
        View content;
        if (adUnitId.substring(adUnitId.lastIndexOf('/') + 1).equals("vungle")) {
            responseInfo = new ResponseInfo("com.google.ads.mediation.vungle.VungleMediationAdapter",
                    request.getCustomTargeting());
            content = new VungleBannerView(context);
            content.setLayoutParams(new LayoutParams(
                    getAdSize().getWidthInPixels(context), getAdSize().getHeightInPixels(context)));
        } else {
            responseInfo = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter",
                    request.getCustomTargeting());
            TextView text = new TextView(context);
            text.setText(adUnitId);
            content = text;
        }
        removeAllViews();
        addView(content);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public AdSize getAdSize() {
        return adSizes[0];
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAppEventListener(AppEventListener appEventListener) {
        this.appEventListener = appEventListener;
    }

    public void destroy() {
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shown) {
            return;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            adListener.onAdImpression();
            if ("1".equals(responseInfo.getResponseExtras().getString("is_yoc"))) {
                appEventListener.onAppEvent("visxCreativeLoaded", "");
            }
        });
    }

    // Each child fills the banner.
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(0, 0, width, height);
        }
    }
}
