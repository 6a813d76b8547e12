/*
 * Stand-in for Google Mobile Ads' native ad options (an ad service; see README). Rule: the
 * stand-in draws no AdChoices icon, so the placement is accepted and not kept.
 */
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;

    private NativeAdOptions() {
    }

    public static class Builder {
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
