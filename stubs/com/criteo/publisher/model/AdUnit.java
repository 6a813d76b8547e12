/*
 * Stand-in for Criteo's ad unit (an ad service; see README). Rule: a plain ad unit id; Criteo
 * matches units by it, and an id ending in "@" and a price bids that price.
 */
package com.criteo.publisher.model;

public abstract class AdUnit {
    private final String adUnitId;

    AdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
