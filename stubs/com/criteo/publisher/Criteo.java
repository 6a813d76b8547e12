/*
 * Stand-in for the Criteo Publisher SDK (an ad service; see README). Rule: init fails on an empty
 * publisher id, else makes the instance with its ad units. loadBid answers a Bid when the unit was
 * one it was started with (same ad unit id) and its id ends in "@" and a price, optionally with a
 * currency ("top@1.20"); else null. enrichAdObjectWithBid writes crt_cpm, crt_displayurl and, for
 * banners, crt_size into an AdManagerAdRequest.Builder.
 */
package com.criteo.publisher;

import android.app.Application;

import com.criteo.publisher.context.UserData;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Criteo {
    private static final Pattern BID = Pattern.compile(".*@(\\d+(?:\\.\\d+)?)([A-Z]{3})?");
    private static Criteo instance;

    private final List<AdUnit> adUnits;
    private UserData userData;

    private Criteo(List<AdUnit> adUnits) {
        this.adUnits = adUnits;
    }

    public static Criteo getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must initialize the SDK before calling Criteo.getInstance()");
        }
        return instance;
    }

    public void loadBid(AdUnit adUnit, BidResponseListener listener) {
        Bid bid = null;
        for (AdUnit started : adUnits) {
            Matcher price = BID.matcher(started.getAdUnitId());
            if (adUnit != null && started.getAdUnitId().equals(adUnit.getAdUnitId()) && price.matches()) {
                bid = new Bid(Double.parseDouble(price.group(1)), started);
            }
        }
        listener.onResponse(bid);
    }

    public void enrichAdObjectWithBid(Object object, Bid bid) {
        if (!(object instanceof AdManagerAdRequest.Builder) || bid == null) {
            return;
        }
        AdManagerAdRequest.Builder builder = (AdManagerAdRequest.Builder) object;
        String adUnitId = bid.adUnit.getAdUnitId();
        builder.addCustomTargeting("crt_cpm", String.format(Locale.US, "%.2f", bid.getPrice()));
        builder.addCustomTargeting("crt_displayurl",
                "https://criteo.invalid/display/" + URLEncoder.encode(adUnitId, StandardCharsets.UTF_8));
        if (bid.adUnit instanceof BannerAdUnit && ((BannerAdUnit) bid.adUnit).getSize() != null) {
            AdSize size = ((BannerAdUnit) bid.adUnit).getSize();
            builder.addCustomTargeting("crt_size", size.getWidth() + "x" + size.getHeight());
        }
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public UserData getUserData() {
        return userData;
    }

    public static class Builder {
        private final String publisherId;
        private List<AdUnit> adUnits = new ArrayList<>();

        public Builder(Application application, String criteoPublisherId) {
            this.publisherId = criteoPublisherId;
        }

        public Builder adUnits(List<AdUnit> adUnits) {
            this.adUnits = adUnits;
            return this;
        }

        /** Each successful init replaces the instance. */
        public Criteo init() throws CriteoInitException {
            if (publisherId == null || publisherId.isEmpty()) {
                throw new CriteoInitException("Criteo Publisher Id is required");
            }
            instance = new Criteo(adUnits);
            return instance;
        }
    }
}
