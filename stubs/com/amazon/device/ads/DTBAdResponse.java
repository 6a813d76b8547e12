/*
 * Stand-in for Amazon APS's bid response (an ad service; see README). Rule: holds the slot size and
 * price. Video keys: amzn_b (the bid id: the slot id), amzn_vid ("WxH") and amznp (price "%.2f");
 * DTBAdUtil builds the display keys from the same values.
 */
package com.amazon.device.ads;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class DTBAdResponse {
    final DTBAdSize size;
    final String price;

    DTBAdResponse(DTBAdSize size, double price) {
        this.size = size;
        this.price = String.format(Locale.US, "%.2f", price);
    }

    public Map<String, String> getDefaultVideoAdsRequestCustomParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("amzn_b", size.getSlotUUID());
        params.put("amzn_vid", size.getWidth() + "x" + size.getHeight());
        params.put("amznp", price);
        return params;
    }
}
