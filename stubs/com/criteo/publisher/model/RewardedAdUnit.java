/*
 * Stand-in for Criteo's rewarded ad unit (an ad service; see README). Rule: an ad unit id only.
 */
package com.criteo.publisher.model;

public class RewardedAdUnit extends AdUnit {
    public RewardedAdUnit(String adUnitId) {
        super(adUnitId);
    }
}
