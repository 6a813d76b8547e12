/*
 * A React Native view that calls MintegralBidder.initialize with the view's context as soon as JS
 * supplies a non-null fullConsent. It follows the same property-gate pattern as the other bidder
 * views with a single required prop, and passes touches to a tracker before normal dispatch.
 */
package com.norvavio.app.ads.bidders;

import android.content.Context;
import android.view.MotionEvent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.norvavio.app.ads.MintegralBidder;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

class RNTAdsMintegralBidderView extends ReactViewGroup {

    private Boolean fullConsent;

    public RNTAdsMintegralBidderView(Context context, ReactApplicationContext reactContext) {
        super(context);
    }

    public void setFullConsent(Boolean value) {
        fullConsent = value;
        onPropertySet();
    }

    /**
     * A null value, such as an unset prop, skips initialization; every non-null value, including a
     * repeat of the same value, triggers another initialize call.
     */
    private void onPropertySet() {
        if (fullConsent == null) return;

        onAllPropertiesSet();
    }

    private void onAllPropertiesSet() {
        // The plain view context is passed with no cast to ReactContext.
        MintegralBidder.initialize(getContext(), fullConsent);
    }

    // Report touches to the brand-safety tracker before normal dispatch
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DetectTouchUtils.viewOnTouch("com.facebook.react", this, ev);
        return super.dispatchTouchEvent(ev);
    }

}
