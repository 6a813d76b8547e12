/*
 * Stand-in for Criteo's native ad unit (an ad service; see README). Rule: an ad unit id only.
 */
package com.criteo.publisher.model;

public class NativeAdUnit extends AdUnit {
    public NativeAdUnit(String adUnitId) {
        super(adUnitId);
    }
}
