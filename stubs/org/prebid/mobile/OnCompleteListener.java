/*
 * Stand-in for Prebid Mobile's demand listener (an ad service; see README). Rule: called once per
 * fetchDemand with its result.
 */
package org.prebid.mobile;

public interface OnCompleteListener {
    void onComplete(ResultCode resultCode);
}
