/*
 * Stand-in for Prebid Mobile's demand result (an ad service; see README). Rule: SUCCESS for a bid,
 * NO_BIDS otherwise.
 */
package org.prebid.mobile;

public enum ResultCode {
    SUCCESS, NO_BIDS
}
