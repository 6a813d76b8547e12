/*
 * Collects a publisher id, an ad unit list and an email from JS props, then builds one
 * CriteoBidder and registers it with AdManager under CriteoBidder.ID. Each setter stores its value
 * and calls onPropertySet, which acts only once all three are non-null. A static flag makes only
 * the first view to receive all three props register; later views and later prop changes are
 * ignored.
 */
package com.norvavio.app.ads.bidders;

import android.app.Application;
import android.content.Context;
import android.view.MotionEvent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.views.view.ReactViewGroup;
import com.norvavio.app.ads.AdManager.AdManager;
import com.norvavio.app.ads.marketplace.CriteoBidder;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import java.util.ArrayList;
import java.util.List;

class RNTAdsCriteoBidderView extends ReactViewGroup {

    // Avoid instances registration, only register the instance for the first view
    private static boolean instanceRegistered = false;

    /**
     * Each entry is a three-string array copied from one inner JS array.
     */
    private List<String[]> adUnits;

    private String publisherId;
    private String email;

    public RNTAdsCriteoBidderView(Context context, ReactApplicationContext reactContext) {
        super(context);
    }

    public void setPublisherId(String value) {
        publisherId = value;
        onPropertySet();
    }

    /**
     * Expects an array of arrays whose first three items are strings; for example [["a","b","c"]]
     * becomes one entry {"a","b","c"}, and any items past index 2 are dropped.
     */
    public void setAdUnits(ReadableArray value) {
        // The list is rebuilt from scratch, so a new prop value replaces the old list instead of
        // adding to it.
        adUnits = new ArrayList<>(value.size());
        for (int i = 0; i < value.size(); ++i) {
            ReadableArray adUnitArray = value.getArray(i);
            String[] adUnit = {adUnitArray.getString(0), adUnitArray.getString(1), adUnitArray.getString(2)};
            adUnits.add(adUnit);
        }
        onPropertySet();
    }

    public void setEmail(String value) {
        email = value;
        onPropertySet();
    }

    private void onPropertySet() {
        if (adUnits == null || publisherId == null || email == null) return;

        onAllPropertiesSet();
    }

    private void onAllPropertiesSet() {
        // The flag is static, so it is shared by every instance and is never reset while the class
        // stays loaded.
        if (instanceRegistered) return;
        instanceRegistered = true;

        // The bidder receives the Application, which exists whether or not an activity does.
        AdManager.registerMarketplace(
            CriteoBidder.ID,
            new CriteoBidder(
                (Application) getContext().getApplicationContext(),
                publisherId,
                adUnits,
                email
            )
        );
    }

    // Report touches to the brand-safety tracker before normal dispatch
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DetectTouchUtils.viewOnTouch("com.facebook.react", this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
