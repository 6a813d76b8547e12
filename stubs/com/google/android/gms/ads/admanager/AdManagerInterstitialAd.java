/*
 * Stand-in for Google Mobile Ads' Ad Manager interstitial (an ad service; see README). Rule: load
 * fails with code 1 for an empty ad unit id, else loads at once; show reports showing and the
 * impression, sends the app event visxCreativeLoaded when targeting is_yoc is "1", and posts the
 * dismissal to the main looper (the next main-loop turn).
 */
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerInterstitialAd {
    private final boolean visx;
    private FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {};
    private AppEventListener appEventListener = (name, info) -> {};

    private AdManagerInterstitialAd(boolean visx) {
        this.visx = visx;
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
            AdManagerInterstitialAdLoadCallback callback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit ID.", "com.google.android.gms.ads"));
            return;
        }
        callback.onAdLoaded(new AdManagerInterstitialAd("1".equals(request.getCustomTargeting().getString("is_yoc"))));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setAppEventListener(AppEventListener appEventListener) {
        this.appEventListener = appEventListener;
    }

    public void show(Activity activity) {
        fullScreenContentCallback.onAdShowedFullScreenContent();
        fullScreenContentCallback.onAdImpression();
        if (visx) {
            appEventListener.onAppEvent("visxCreativeLoaded", "");
        }
        new Handler(Looper.getMainLooper()).post(() -> fullScreenContentCallback.onAdDismissedFullScreenContent());
    }
}
