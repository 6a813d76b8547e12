/*
 * Stand-in for Criteo's interstitial ad unit (an ad service; see README). Rule: an ad unit id only.
 */
package com.criteo.publisher.model;

public class InterstitialAdUnit extends AdUnit {
    public InterstitialAdUnit(String adUnitId) {
        super(adUnitId);
    }
}
