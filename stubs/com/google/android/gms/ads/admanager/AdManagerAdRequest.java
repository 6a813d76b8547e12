/*
 * Stand-in for Google Mobile Ads' Ad Manager request (an ad service; see README). Rule: the
 * builder keeps the publisher-provided id and every custom targeting value in one Bundle, the one
 * that getCustomTargeting returns; list values are joined with commas. Bidders write into that
 * Bundle, and the ad loaders serve from it.
 */
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import java.util.List;

public class AdManagerAdRequest {
    private static final String PPID_KEY = "ppid";

    private final Bundle customTargeting;

    private AdManagerAdRequest(Bundle customTargeting) {
        this.customTargeting = customTargeting;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public static class Builder {
        private final Bundle customTargeting = new Bundle();

        public Builder setPublisherProvidedId(String publisherProvidedId) {
            customTargeting.putString(PPID_KEY, publisherProvidedId);
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.putString(key, String.join(",", values));
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(customTargeting);
        }
    }
}
