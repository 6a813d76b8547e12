/*
 * Stand-in for VisX's ad callbacks (an ad service; see README). Rule: the VisxAdManager stand-in
 * calls onAdResponseReceived or onAdLoadingFailed, onAdLoadingFinished, onAdSizeChanged,
 * onInterstitialWillBeClosed and onInterstitialClosed; the others are never called.
 */
package com.yoc.visx.sdk.adview.tracker;

import com.yoc.visx.sdk.VisxAdManager;

public interface ActionTracker {
    void onAdLoadingStarted(VisxAdManager visxAdManager);

    void onAdLoadingFinished(VisxAdManager visxAdManager, String message);

    void onVideoFinished();

    void onAdSizeChanged(int width, int height);

    void onAdResponseReceived(VisxAdManager visxAdManager, double price, String currency);

    void onAdLoadingFailed(VisxAdManager visxAdManager, String message, int errorCode, boolean isAdRequest);

    void stickyAdOpened(VisxAdManager visxAdManager);

    void stickyAdWillBeClosed(VisxAdManager visxAdManager);

    void stickyAdClosed(VisxAdManager visxAdManager);

    void onAdViewable();

    void onAdClicked();

    void onEffectChange(String effectName);

    void onInterstitialWillBeClosed();

    void onInterstitialClosed();

    void onAdClosed();

    void onLandingPageOpened(boolean isEmbedded);

    void onAdLeftApplication();

    void onLandingPageClosed();

    void onAdResumeApplication();

    void onAdRequestStarted(VisxAdManager visxAdManager);
}
