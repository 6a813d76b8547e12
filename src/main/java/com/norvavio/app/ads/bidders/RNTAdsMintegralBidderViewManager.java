/*
 * Exposes RNTAdsMintegralBidderView to React Native and routes the fullConsent prop to it. The
 * application context captured in the constructor is handed to each view it creates.
 */
package com.norvavio.app.ads.bidders;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RNTAdsMintegralBidderViewManager extends SimpleViewManager<RNTAdsMintegralBidderView> {

    public static final String REACT_CLASS = "RNTAdsMintegralBidderView";

    ReactApplicationContext mCallerContext;

    public RNTAdsMintegralBidderViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    /**
     * A boxed Boolean lets an absent value reach the view as null, which leaves the bidder
     * uninitialized.
     */
    @ReactProp(name="fullConsent")
    public void setFullConsent(RNTAdsMintegralBidderView view, Boolean fullConsent) {
        view.setFullConsent(fullConsent);
    }

    @Override
    public RNTAdsMintegralBidderView createViewInstance(ThemedReactContext context) {
        return new RNTAdsMintegralBidderView(context, mCallerContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
