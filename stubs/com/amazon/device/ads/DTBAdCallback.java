/*
 * Stand-in for Amazon APS's bid callback (an ad service; see README). Rule: told once, at once, by
 * DTBAdRequest.loadAd.
 */
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
