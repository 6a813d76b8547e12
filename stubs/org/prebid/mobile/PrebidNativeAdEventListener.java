/*
 * Stand-in for Prebid Mobile's native ad event listener (an ad service; see README). Rule: told of
 * a registered native ad's impression (clicks and expiry are never reported here).
 */
package org.prebid.mobile;

public interface PrebidNativeAdEventListener {
    void onAdClicked();

    void onAdImpression();

    void onAdExpired();
}
