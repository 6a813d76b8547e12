/*
 * Binds the publisherId, adUnits and email JS props to RNTAdsCriteoBidderView setters and creates
 * one view per JS instance, registered under the name RNTAdsCriteoBidderView. The application
 * context passed at construction is stored and forwarded to each view.
 */
package com.norvavio.app.ads.bidders;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RNTAdsCriteoBidderViewManager extends SimpleViewManager<RNTAdsCriteoBidderView> {

    public static final String REACT_CLASS = "RNTAdsCriteoBidderView";

    ReactApplicationContext mCallerContext;

    public RNTAdsCriteoBidderViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    /**
     * Each prop arrives through its own setter call, so the view decides when all three are
     * present.
     */
    @ReactProp(name="publisherId")
    public void setPublisherId(RNTAdsCriteoBidderView view, String publisherId) {
        view.setPublisherId(publisherId);
    }

    /**
     * The raw ReadableArray is passed through unchanged; the view copies it into string triples.
     */
    @ReactProp(name="adUnits")
    public void setAdUnits(RNTAdsCriteoBidderView view, ReadableArray adUnits) {
        view.setAdUnits(adUnits);
    }

    @ReactProp(name="email")
    public void setEmail(RNTAdsCriteoBidderView view, String email) {
        view.setEmail(email);
    }

    @Override
    public RNTAdsCriteoBidderView createViewInstance(ThemedReactContext context) {
        return new RNTAdsCriteoBidderView(context, mCallerContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
