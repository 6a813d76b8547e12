/*
 * Stand-in for Prebid Mobile's native lookup listener (an ad service; see README). Rule: told
 * whether AdViewUtils.findNative found a cached native ad.
 */
package org.prebid.mobile;

public interface PrebidNativeAdListener {
    void onPrebidNativeLoaded(PrebidNativeAd ad);

    void onPrebidNativeNotFound();

    void onPrebidNativeNotValid();
}
