/*
 * Stand-in for VisX's ad manager (an ad service; see README). Rule: build() bids at once: a unit id
 * ending in "@" and a price, optionally with a currency ("top@1.20", "top@2.5EUR"; USD when none),
 * gives onAdResponseReceived with them; any other gives onAdLoadingFailed. renderAd gives
 * onAdLoadingFinished then onAdSizeChanged (the builder's size); showModalInterstitial shows the ad
 * container in a dialog, then closes it (onInterstitialWillBeClosed, onInterstitialClosed).
 */
package com.yoc.visx.sdk;

import android.app.Dialog;
import android.content.Context;
import android.util.Size;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yoc.visx.sdk.adview.tracker.ActionTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VisxAdManager {
    private static final Pattern BID = Pattern.compile(".*@(\\d+(?:\\.\\d+)?)([A-Z]{3})?");

    private final Builder builder;
    private FrameLayout container;

    private VisxAdManager(Builder builder) {
        this.builder = builder;
    }

    public void renderAd() {
        builder.callback.onAdLoadingFinished(this, "Ad loaded");
        builder.callback.onAdSizeChanged(builder.adSize.getWidth(), builder.adSize.getHeight());
    }

    public void showModalInterstitial() {
        Dialog dialog = new Dialog(builder.context);
        dialog.setContentView(getAdContainer());
        dialog.show();
        builder.callback.onInterstitialWillBeClosed();
        dialog.dismiss();
        builder.callback.onInterstitialClosed();
    }

    /** Made on first use, on the builder's context: a FrameLayout with a TextView naming the unit. */
    public View getAdContainer() {
        if (container == null) {
            container = new FrameLayout(builder.context);
            TextView text = new TextView(builder.context);
            text.setText(builder.adUnitId);
            container.addView(text);
        }
        return container;
    }

    public static class Builder {
        private Context context;
        private String adUnitId;
        private Size adSize;
        private ActionTracker callback;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder visxAdUnitID(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder adSize(Size adSize) {
            this.adSize = adSize;
            return this;
        }

        public Builder headerBidding() {
            return this;
        }

        public Builder callback(ActionTracker callback) {
            this.callback = callback;
            return this;
        }

        public Builder interstitial() {
            return this;
        }

        public Builder setInterstitialBackground(int color) {
            return this;
        }

        public VisxAdManager build() {
            VisxAdManager manager = new VisxAdManager(this);
            Matcher bid = BID.matcher(adUnitId);
            if (bid.matches()) {
                String currency = bid.group(2) == null ? "USD" : bid.group(2);
                callback.onAdResponseReceived(manager, Double.parseDouble(bid.group(1)), currency);
            } else {
                callback.onAdLoadingFailed(manager, "No bid for " + adUnitId, 204, true);
            }
            return manager;
        }
    }
}
