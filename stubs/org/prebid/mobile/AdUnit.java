/*
 * Stand-in for Prebid Mobile's ad unit (an ad service; see README). Rule: a config id ending in
 * "@" and a price, optionally with a currency ("top@1.20", "top@2.5EUR"), bids that price; any
 * other id makes no bid. fetchDemand on an Ad Manager request that gets a bid writes hb_pb (the
 * price, "%.2f") and the unit's own keys into the request's targeting and completes SUCCESS;
 * otherwise it completes NO_BIDS.
 */
package org.prebid.mobile;

import android.os.Bundle;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AdUnit {
    private static final Pattern BID = Pattern.compile(".*@(\\d+(?:\\.\\d+)?)([A-Z]{3})?");

    final String configId;

    AdUnit(String configId) {
        this.configId = configId;
    }

    public void fetchDemand(Object adObj, OnCompleteListener listener) {
        Matcher bid = BID.matcher(configId);
        if (adObj instanceof AdManagerAdRequest && bid.matches()) {
            Bundle targeting = ((AdManagerAdRequest) adObj).getCustomTargeting();
            targeting.putString("hb_pb", String.format(Locale.US, "%.2f", Double.parseDouble(bid.group(1))));
            addTargeting(targeting);
            listener.onComplete(ResultCode.SUCCESS);
        } else {
            listener.onComplete(ResultCode.NO_BIDS);
        }
    }

    /** Keys a unit type adds to a bid's targeting besides hb_pb. */
    void addTargeting(Bundle targeting) {
    }
}
