/*
 * Stand-in for Prebid Mobile's banner ad unit (an ad service; see README). Rule: bids as AdUnit
 * does and adds hb_size, the primary size as "WxH"; additional sizes and parameters are ignored.
 */
package org.prebid.mobile;

import android.os.Bundle;

public class BannerAdUnit extends AdUnit {
    private final int width;
    private final int height;

    public BannerAdUnit(String configId, int width, int height) {
        super(configId);
        this.width = width;
        this.height = height;
    }

    public void addAdditionalSize(int width, int height) {
    }

    public void setBannerParameters(BannerParameters parameters) {
    }

    @Override
    void addTargeting(Bundle targeting) {
        targeting.putString("hb_size", width + "x" + height);
    }
}
