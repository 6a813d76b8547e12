/*
 * A React Native view whose job is to start AppLovinBidder once JS has supplied both an SDK key
 * and a consent flag. Each prop setter stores its value and calls onPropertySet, which acts only
 * when neither field is null, so the two props may arrive in either order. Touches go to a tracker
 * before normal dispatch.
 */
package com.norvavio.app.ads.bidders;

import android.content.Context;
import android.view.MotionEvent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.norvavio.app.ads.AppLovinBidder;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

class RNTAdsAppLovinBidderView extends ReactViewGroup {

    private String sdkKey;
    private Boolean fullConsent;

    public RNTAdsAppLovinBidderView(Context context, ReactApplicationContext reactContext) {
        super(context);
    }

    public void setSdkKey(String value) {
        sdkKey = value;
        onPropertySet();
    }

    public void setFullConsent(Boolean value) {
        fullConsent = value;
        onPropertySet();
    }

    /**
     * With sdkKey set but fullConsent still null, nothing happens; the setter that completes the
     * pair triggers initialization.
     */
    private void onPropertySet() {
        if (sdkKey == null || fullConsent == null) return;

        onAllPropertiesSet();
    }

    private void onAllPropertiesSet() {
        // There is no once-only guard, so any later change to either prop calls initialize again
        // with the new pair.
        AppLovinBidder.initialize(getContext(), sdkKey, fullConsent);
    }

    // Report touches to the brand-safety tracker before normal dispatch
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DetectTouchUtils.viewOnTouch("com.facebook.react", this, ev);
        return super.dispatchTouchEvent(ev);
    }

}
