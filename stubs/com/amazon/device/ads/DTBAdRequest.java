/*
 * Stand-in for Amazon APS's bid request (an ad service; see README). Rule: before AdRegistration
 * has an app id, loadAd fails with REQUEST_ERROR. Else the first size's slot id, when it ends in
 * "@" and a price, optionally with a currency ("slot@1.20"), gets a response at that price; any
 * other slot (or no size) fails with NO_FILL.
 */
package com.amazon.device.ads;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DTBAdRequest {
    private static final Pattern BID = Pattern.compile(".*@(\\d+(?:\\.\\d+)?)([A-Z]{3})?");

    private DTBAdSize[] sizes = {};

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        if (AdRegistration.getAppKey() == null) {
            callback.onFailure(new AdError(AdError.ErrorCode.REQUEST_ERROR, "AdRegistration has no app id"));
            return;
        }
        Matcher bid = sizes.length == 0 ? null : BID.matcher(sizes[0].getSlotUUID());
        if (bid != null && bid.matches()) {
            callback.onSuccess(new DTBAdResponse(sizes[0], Double.parseDouble(bid.group(1))));
        } else {
            callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No bid"));
        }
    }
}
