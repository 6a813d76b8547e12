/*
 * Stand-in for Google Mobile Ads' Ad Manager interstitial (an ad service; see README). Rule: load
 * fails with code 1 for an empty ad unit id, else loads at once; once loaded, with targeting is_yoc
 * "1" the creative runs and sends the app event visxCreativeLoaded, posted to the main looper (the
 * listener is set in onAdLoaded); show reports showing and the impression, and posts the dismissal
 * to the main looper (the next main-loop turn).
 */
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AdManagerInterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {};
    private AppEventListener appEventListener = (name, info) -> {};

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
            AdManagerInterstitialAdLoadCallback callback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit ID.", "com.google.android.gms.ads"));
            return;
        }
        AdManagerInterstitialAd ad = new AdManagerInterstitialAd();
        callback.onAdLoaded(ad);
        if ("1".equals(request.getCustomTargeting().getString("is_yoc"))) {
            new Handler(Looper.getMainLooper()).post(() -> ad.appEventListener.onAppEvent("visxCreativeLoaded", ""));
        }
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
        new Handler(Looper.getMainLooper()).post(() -> fullScreenContentCallback.onAdDismissedFullScreenContent());
    }
}
