/*
 * Stand-in for Prebid Mobile's native ad unit (an ad service; see README). Rule: bids as AdUnit
 * does and adds hb_cache_id_local, under which a PrebidNativeAd made from the config id is cached
 * (the cache id is the config id). Context, placement, trackers and assets are ignored.
 */
package org.prebid.mobile;

import android.os.Bundle;

public class NativeAdUnit extends AdUnit {
    public NativeAdUnit(String configId) {
        super(configId);
    }

    public void setContextType(CONTEXT_TYPE type) {
    }

    public void setPlacementType(PLACEMENTTYPE type) {
    }

    public void setContextSubType(CONTEXTSUBTYPE type) {
    }

    public void addEventTracker(NativeEventTracker tracker) {
    }

    public void addAsset(NativeAsset asset) {
    }

    @Override
    void addTargeting(Bundle targeting) {
        PrebidNativeAd.cache(configId);
        targeting.putString("hb_cache_id_local", configId);
    }

    public enum CONTEXT_TYPE {
        SOCIAL_CENTRIC
    }

    public enum PLACEMENTTYPE {
        CONTENT_FEED
    }

    public enum CONTEXTSUBTYPE {
        GENERAL_SOCIAL
    }
}
