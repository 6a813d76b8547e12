/*
 * Stand-in for Prebid Mobile's interstitial ad unit (an ad service; see README). Rule: bids as
 * AdUnit does, writing hb_pb only.
 */
package org.prebid.mobile;

public class InterstitialAdUnit extends AdUnit {
    public InterstitialAdUnit(String configId) {
        super(configId);
    }
}
