/*
 * Stand-in for Criteo's bid listener (an ad service; see README). Rule: told once, at once, by
 * loadBid: a Bid, or null for no bid.
 */
package com.criteo.publisher;

public interface BidResponseListener {
    void onResponse(Bid bid);
}
