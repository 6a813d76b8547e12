/*
 * Stand-in for Amazon APS's ad utilities (an ad service; see README). Rule: the Ad Manager request
 * builder for a response holds Amazon's display keys: amzn_b (the bid id: the slot id), amzn_h
 * (the bid host) and amznslots ("o" WxH "p" price "%.2f", e.g. o320x50p1.20).
 */
package com.amazon.device.ads;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public class DTBAdUtil {
    public static final DTBAdUtil INSTANCE = new DTBAdUtil();

    private DTBAdUtil() {
    }

    public AdManagerAdRequest.Builder createAdManagerAdRequestBuilder(DTBAdResponse response) {
        DTBAdSize size = response.size;
        return new AdManagerAdRequest.Builder()
                .addCustomTargeting("amzn_b", size.getSlotUUID())
                .addCustomTargeting("amzn_h", "aax.amazon-adsystem.invalid")
                .addCustomTargeting("amznslots", "o" + size.getWidth() + "x" + size.getHeight() + "p" + response.price);
    }
}
