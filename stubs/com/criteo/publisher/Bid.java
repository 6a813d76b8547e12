/*
 * Stand-in for Criteo's bid (an ad service; see README). Rule: a plain value holding the price
 * and the ad unit it was made for.
 */
package com.criteo.publisher;

import com.criteo.publisher.model.AdUnit;

public class Bid {
    private final double price;
    final AdUnit adUnit;

    Bid(double price, AdUnit adUnit) {
        this.price = price;
        this.adUnit = adUnit;
    }

    public double getPrice() {
        return price;
    }
}
