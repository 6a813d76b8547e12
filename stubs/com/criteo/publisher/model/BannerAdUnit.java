/*
 * Stand-in for Criteo's banner ad unit (an ad service; see README). Rule: an ad unit with its
 * size, written as crt_size on enrichment.
 */
package com.criteo.publisher.model;

public class BannerAdUnit extends AdUnit {
    private final AdSize size;

    public BannerAdUnit(String adUnitId, AdSize size) {
        super(adUnitId);
        this.size = size;
    }

    public AdSize getSize() {
        return size;
    }
}
