/*
 * A React Native view that starts VungleBidder once JS sets fullConsent to a non-null value,
 * passing no context or key. Touch events go to a tracker before normal dispatch.
 */
package com.norvavio.app.ads.bidders;

import android.content.Context;
import android.view.MotionEvent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.norvavio.app.ads.VungleBidder;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

class RNTAdsVungleBidderView extends ReactViewGroup {

    private Boolean fullConsent;

    public RNTAdsVungleBidderView(Context context, ReactApplicationContext reactContext) {
        super(context);
    }

    public void setFullConsent(Boolean value) {
        fullConsent = value;
        onPropertySet();
    }

    /**
     * Null leaves the bidder untouched; every non-null value, whether repeated or changed, reaches
     * initialize again.
     */
    private void onPropertySet() {
        if (fullConsent == null) return;

        onAllPropertiesSet();
    }

    private void onAllPropertiesSet() {
        // Only the consent flag is passed; the view's context plays no part here.
        VungleBidder.initialize(fullConsent);
    }

    // Report touches to the brand-safety tracker before normal dispatch
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DetectTouchUtils.viewOnTouch("com.facebook.react", this, ev);
        return super.dispatchTouchEvent(ev);
    }

}
